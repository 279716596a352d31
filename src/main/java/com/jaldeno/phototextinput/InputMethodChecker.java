/*
 * Checks whether this app's input method is in the system's list of enabled input methods.
 */
package com.jaldeno.phototextinput;

import android.provider.Settings;
import android.util.Log;

class InputMethodChecker {
    final HelpActivity activity;

    InputMethodChecker(HelpActivity activity) {
        this.activity = activity;
    }

    boolean isInputMethodEnabled() {
        final String enabledInputMethods = Settings.Secure.getString(activity.getBaseContext().getContentResolver(),
                Settings.Secure.ENABLED_INPUT_METHODS);
        Log.d("~~~~~~", "\n\n\n\n~~~~~~~ " + enabledInputMethods);
        // The secure setting holds all enabled input method ids in one string, so a substring test
        // for this app's component id answers the question.
        return enabledInputMethods.contains("com.jaldeno.phototextinput/.PhotoTextInputMethod");
    }
}
