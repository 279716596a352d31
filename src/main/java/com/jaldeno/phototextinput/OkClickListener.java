/*
 * Dialog click handler whose onClick dismisses the dialog that was clicked and does nothing else.
 */
package com.jaldeno.phototextinput;

import android.content.DialogInterface;

/**
 * Closes its dialog.
 */
class OkClickListener implements DialogInterface.OnClickListener {
    final DownloadActivity activity;

    OkClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
