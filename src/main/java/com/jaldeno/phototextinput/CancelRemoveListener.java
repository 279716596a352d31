/*
 * Click handler for a dialog button whose onClick is empty, so the click only lets the dialog
 * close and no file is removed.
 */
package com.jaldeno.phototextinput;

import android.content.DialogInterface;

/**
 * Removes nothing; the dialog just closes.
 */
class CancelRemoveListener implements DialogInterface.OnClickListener {
    final DownloadActivity activity;

    CancelRemoveListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
