package com.jaldeno.phototextinput;

import android.provider.Settings;
import android.util.Log;

class InputMethodChecker {
    final HelpActivity activity;

    InputMethodChecker(HelpActivity activity) {
        this.activity = activity;
    }

    boolean isInputMethodEnabled() {
        final String enabled_ims = Settings.Secure.getString(activity.getBaseContext().getContentResolver(),
                Settings.Secure.ENABLED_INPUT_METHODS);
        Log.d("~~~~~~", "\n\n\n\n~~~~~~~ " + enabled_ims);
        // A substring check on the system list of enabled input methods for this service's
        // component id.
        return enabled_ims.contains("com.jaldeno.phototextinput/.PhotoTextInputMethod");
    }
}
