/*
 * Deletes each listed data file in the activity's folder, clears the language's unfinished marker
 * and then redraws the download status.
 */
package com.jaldeno.phototextinput;

import java.io.File;

/**
 * Removes the files and the unfinished marker, then refreshes the status.
 */
class CleanAction implements Runnable {
    final DownloadActivity activity;

    CleanAction(DownloadActivity activity) {
        this.activity = activity;
    }

    /**
     * Also called by DownloadAgainAction before a fresh download; the result of each delete is not
     * checked.
     */
    static void removeFiles(DownloadActivity activity) {
        for (String fileName : activity.fileNames) {
            new File(activity.path, fileName).delete();
        }
    }

    @Override
    public void run() {
        removeFiles(activity);
        TessDataFiles.clearUnfinished(activity.path, activity.langCode3);
        // Runs last, so the status is read after both the files and the marker are gone.
        activity.refreshStatus(false, DataState.UNKNOWN);
    }
}
