/*
 * Runnable that asks its DownloadActivity to start a download with a fixed set of four flags.
 */
package com.jaldeno.phototextinput;

class DownloadRunnable implements Runnable {
    final DownloadActivity activity;

    DownloadRunnable(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startDownload(false, true, true, false);
    }
}
