package com.jaldeno.phototextinput;

import android.content.DialogInterface;

/**
 * Finishes the activity, which cannot work without its folder.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    final DownloadActivity activity;

    DialogDismissListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
