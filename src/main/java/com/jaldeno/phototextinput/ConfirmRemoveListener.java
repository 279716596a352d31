/*
 * Dialog click handler that runs the Runnable given at construction, inline on the click's thread;
 * the work itself lives in that Runnable.
 */
package com.jaldeno.phototextinput;

import android.content.DialogInterface;

/**
 * Runs the callback when the removal is confirmed.
 */
class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    final DownloadActivity activity;
    final Runnable callback;

    ConfirmRemoveListener(DownloadActivity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.run();
    }
}
