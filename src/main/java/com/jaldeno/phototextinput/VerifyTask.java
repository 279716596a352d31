package com.jaldeno.phototextinput;

import android.os.AsyncTask;

/**
 * Checks every file's MD5 in the background. When all match, the unfinished marker goes.
 */
class VerifyTask extends AsyncTask<Void, Void, DataState> {
    final DownloadActivity activity;

    VerifyTask(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    protected DataState doInBackground(Void... none) {
        return activity.verifyFiles(this);
    }

    @Override
    protected void onPostExecute(DataState state) {
        if (state == DataState.COMPLETE)
            TessDataFiles.clearUnfinished(activity.path, activity.langCode3);
        activity.refreshAfterTask(state);
    }
}
