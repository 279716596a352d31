/*
 * Dialog listener that forwards any button press to the activity's onSettings with a null
 * argument, ignoring which button was pressed.
 */
package com.jaldeno.phototextinput;

import android.content.DialogInterface;

class SettingsClickListener implements DialogInterface.OnClickListener {
    final TitleActivity activity;

    SettingsClickListener(TitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onSettings(null);
    }
}
