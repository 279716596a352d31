/*
 * Runnable that deletes every listed file through CleanAction.removeFiles and only then calls
 * startDownload, so the download begins with no files on disk.
 */
package com.jaldeno.phototextinput;

/**
 * Removes the files and downloads them afresh.
 */
class DownloadAgainAction implements Runnable {
    final DownloadActivity activity;

    DownloadAgainAction(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CleanAction.removeFiles(activity);
        activity.startDownload(true, false, false, false);
    }
}
