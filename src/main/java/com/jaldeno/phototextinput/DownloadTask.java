/*
 * Background task that brings the activity's files up to date one at a time, streaming each from
 * the server URL or from the alternate folder into the target path. doInBackground decides per
 * file whether to skip it, repair it or fetch it; fetch copies in 64 KiB blocks and publishes
 * progress after each one, which onProgressUpdate turns into a 0 to 1000 value on the main thread.
 * The outcome and any error text reach showResultDialog from onPostExecute, or from onCancelled as
 * CANCELLED.
 */
package com.jaldeno.phototextinput;

import android.os.AsyncTask;

import com.jaldeno.customandroid.FileChecksum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches each of the activity's files that is not complete, from the server or, for a copy, from
 * the other storage. With redoCorrupt, a complete file whose MD5 fails is removed and fetched
 * again. The language stays marked unfinished until a verify finds every file good.
 */
class DownloadTask extends AsyncTask<String, Void, TaskResult> {
    final DownloadActivity activity;
    final boolean allowResume;
    final boolean fromAltPath;
    final boolean useBackground;
    final boolean redoCorrupt;
    /**
     * Stays empty unless an exception ends the run; then it holds that exception's toString for
     * the result dialog.
     */
    private String errorText = "";

    DownloadTask(DownloadActivity activity, boolean allowResume, boolean fromAltPath, boolean useBackground, boolean redoCorrupt) {
        this.activity = activity;
        this.allowResume = allowResume;
        this.fromAltPath = fromAltPath;
        this.useBackground = useBackground;
        this.redoCorrupt = redoCorrupt;
    }

    @Override
    protected TaskResult doInBackground(String... none) {
        // Stays NOT_STARTED when every file is already complete, since only a finished fetch sets
        // COMPLETE.
        TaskResult result = TaskResult.NOT_STARTED;
        try {
            for (String name : activity.fileNames) {
                File file = new File(activity.path + name);
                DataState state = activity.getFileStatus(name, null);
                // The MD5 is computed only for a COMPLETE file with redoCorrupt set, since hashing
                // reads the whole file; a BROKEN result deletes it and treats it as absent, so
                // fetch sees length 0 and starts from the beginning.
                if (state == DataState.COMPLETE && redoCorrupt
                        && activity.getFileStatus(name, FileChecksum.computeMd5Hex(file.getPath())) == DataState.BROKEN) {
                    file.delete();
                    state = DataState.NONE;
                }
                if (state == DataState.COMPLETE)
                    continue;
                // Marked before each fetch, so a cancel, crash or error leaves the marker in place
                // for the next start to see.
                TessDataFiles.markUnfinished(activity.path, activity.langCode3);
                // A cancel returns at once; the files after this one are not tried.
                if (!fetch(name, file))
                    return TaskResult.CANCELLED;
                result = TaskResult.COMPLETE;
            }
        } catch (Exception e) {
            // Any exception ends the loop; files already written stay on disk, and the result is
            // ERROR_OCCURRED even after earlier files succeeded.
            e.printStackTrace();
            errorText = e.toString();
            result = TaskResult.ERROR_OCCURRED;
        }
        return result;
    }

    /**
     * Returns false when cancelled between blocks.
     */
    private boolean fetch(String name, File file) throws IOException {
        // Creates the subfolders of names that hold a path, such as slow/s.dat.
        file.getParentFile().mkdirs();
        // With resume, the length on disk is the start offset: e.g. 30000 bytes present asks for
        // bytes=30000- and appends the rest.
        long existing = allowResume ? file.length() : 0;
        InputStream in;
        if (fromAltPath) {
            in = new FileInputStream(activity.altPath + name);
            // In the copy case the bytes already present in the target are skipped in the source,
            // so the copy resumes at the same offset.
            in.skip(existing);
        } else {
            HttpURLConnection connection = (HttpURLConnection) new URL(activity.url + "/" + name).openConnection();
            // A Range header is sent only when something is already on disk; otherwise the request
            // is a plain GET.
            if (existing > 0)
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
            int code = connection.getResponseCode();
            // Any status of 400 or more becomes an IOException whose text, e.g. HTTP 404 Not Found
            // for e.dat, reaches the dialog through errorText.
            if (code >= 400)
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage() + " for " + name);
            // A server that ignores the range sends the whole file.
            if (code != HttpURLConnection.HTTP_PARTIAL)
                existing = 0;
            in = connection.getInputStream();
        }
        // Appends only when a resume offset survived; otherwise the file is truncated, so a 200
        // reply rewrites it from the start.
        OutputStream out = new FileOutputStream(file, existing > 0);
        try {
            byte[] buffer = new byte[64 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                // Checked after each read and before writing, so a cancel drops the block just
                // read and leaves the partial file for a later resume.
                if (isCancelled())
                    return false;
                out.write(buffer, 0, count);
                publishProgress();
            }
        } finally {
            // Both streams are closed on every path out of the loop, including a cancel and a
            // write error.
            out.close();
            in.close();
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Void... none) {
        // Long arithmetic avoids overflow: e.g. 300000 of 1200000 bytes gives 1000 * 300000 /
        // 1200000 = 250.
        activity.updateProgress((int) (1000L * activity.totalExistingBytes() / activity.totalBytes), false);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        activity.showResultDialog(result, errorText, useBackground);
    }

    @Override
    protected void onCancelled(TaskResult result) {
        // A cancel is reported as CANCELLED whatever doInBackground returned; errorText is passed
        // as it stands.
        activity.showResultDialog(TaskResult.CANCELLED, errorText, useBackground);
    }
}
