/*
 * Manages a set of data files named in the intent extras. It compares each file in the target
 * folder with its expected size and MD5 checksum, then shows the buttons and status text that fit
 * the combined state. onCreate parses the extras into parallel arrays and two maps, and
 * refreshStatus measures disk space, merges the per-file states and calls updateButtons. A
 * size-only COMPLETE result starts a background verification that hashes the files through
 * verifyFiles. The downloadTask and verifyTask fields are non-null while a task is held, handlers
 * check them before starting work, and onStop cancels both.
 */
package com.jaldeno.phototextinput;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldeno.customandroid.FileChecksum;
import com.jaldeno.customandroid.StringArrays;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class DownloadActivity extends Activity {
    String url;
    String path;
    private String lang;
    String langCode3;
    String altPath;
    private String altPathType;
    String[] fileNames;
    private String[] fileSizes;
    private String[] fileChecksums;
    /**
     * Maps each file name to its expected size as an Integer, filled in onCreate. getFileStatus
     * treats any name missing here as BROKEN.
     */
    HashMap sizeByFile;
    /**
     * Maps each file name to its expected checksum string, which is compared with a lowercase hex
     * digest.
     */
    HashMap checksumByFile;
    DataState status;
    private boolean hasAltCopy;
    /**
     * Sum of the expected sizes in bytes, recomputed by every refreshStatus. It is the divisor
     * when progress is computed.
     */
    int totalBytes;
    /**
     * Expected sizes rounded up to whole file-system blocks and summed, for the free-space check.
     */
    private int totalBlocks;
    /**
     * Bytes the listed files currently occupy in path, where a missing file adds zero.
     */
    private int existingBytes;
    /**
     * True between onResume and onPause. Result dialogs appear only while it is set.
     */
    protected boolean isResumed;

    /**
     * One listener instance shared by the OK button of each dialog in this activity.
     */
    private DialogInterface.OnClickListener okListener = new OkClickListener(this);

    /**
     * Get status of one file in our application's data directory.
     *
     * Checks whether the file is:
     *
     * NONE - not present
     * INCOMPLETE - present but too small
     * COMPLETE - present and complete, and the checksum matches (or md5 == null)
     * BROKEN - present and complete but checksum doesn't match, or not in the file list.
     *
     * The checksum check is skipped if md5 is null.
     *
     * @param fileName file name (not path)
     * @param md5 MD5 of the file, or null
     * @return the status of the file
     */
    DataState getFileStatus(String fileName, String md5) {
        DataState result;
        // The list is checked first, so an unlisted name is BROKEN even when no such file exists.
        if (!sizeByFile.containsKey(fileName)) {
            Log.e("ExampleMT", "error in file name list: [" + fileName + "]");
            result = DataState.BROKEN;
        } else {
            File f = new File(path, fileName);
            if (!f.exists()) {
                result = DataState.NONE;
            } else if ((int) f.length() < (Integer) sizeByFile.get(fileName)) {
                result = DataState.INCOMPLETE;
            } else if (md5 != null && !md5.equals(checksumByFile.get(fileName))) {
                result = DataState.BROKEN;
            } else {
                result = DataState.COMPLETE;
            }
        }
        return result;
    }

    private String formatMegabytes(int formatId) {
        // Integer division rounds down to whole units of 1,048,576 bytes: 5,000,000 bytes gives 4.
        return String.format(getString(formatId), totalBytes / 1048576);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download);

        Bundle extras = getIntent().getExtras();
        // Without extras there is nothing to manage, so the activity closes at once.
        if (null == extras) {
            finish();
            return;
        }
        url = extras.getString("url");
        path = extras.getString("path");
        lang = extras.getString("lang");
        langCode3 = extras.getString("lng_code3");
        // altPath, altPathType and langCode3 may stay null, while the others are required below.
        altPath = extras.getString("altPath");
        altPathType = extras.getString("altPathType");
        final String sFileNames = extras.getString("files");
        final String sFileSizes = extras.getString("sizes");
        final String sFileChecksums = extras.getString("checksums");
        if (url == null || path == null || sFileNames == null || sFileSizes == null
                || sFileChecksums == null || lang == null) {
            Log.e("ExampleMT", "intent parameter missing; exiting");
            finish();
            return;
        }

        // split leaves empty entries between adjacent separators, so "a, b" splits into "a", ""
        // and "b". The rest of the class indexes the compacted arrays.
        fileNames = StringArrays.compact(sFileNames.split("[;,\\s]"));
        fileSizes = StringArrays.compact(sFileSizes.split("[;,\\s]"));
        fileChecksums = StringArrays.compact(sFileChecksums.split("[;,\\s]"));
        // Sizes and checksums pair with names by index, so all lists must have the same length.
        if (fileSizes.length != fileNames.length || fileChecksums.length != fileNames.length) {
            Log.e("ExampleMT", "the lists of file names, sizes and checksums differ in length; exiting");
            finish();
            return;
        }
        sizeByFile = new HashMap(fileNames.length);
        checksumByFile = new HashMap(fileNames.length);
        for (int i = 0; i < fileNames.length; ++i) {
            int fileSize;
            try {
                fileSize = Integer.parseInt(fileSizes[i]);
            } catch (RuntimeException e) {
                // The same fallback as in refreshStatus's totals.
                fileSize = 1024;
            }
            // A name listed twice keeps the size and checksum of its last occurrence.
            sizeByFile.put(fileNames[i], fileSize);
            checksumByFile.put(fileNames[i], fileChecksums[i]);
        }
        // Computed once here, so files that appear in altPath later are not noticed by this field.
        hasAltCopy = hasAnyAltFile();
        ((TextView)findViewById(R.id.lang_pair)).setText(lang);
        // The first refresh takes the size-only path, which may start a verification.
        refreshStatus(false, DataState.UNKNOWN);
    }

    /**
     * Recomputes the disk totals and the combined DataState, then redraws the buttons. With
     * afterTask false it derives the state from the files on disk. With afterTask true it takes
     * afterTaskStatus instead and starts no verification.
     */
    void refreshStatus(final boolean afterTask, final DataState afterTaskStatus) {
        // Starts from UNKNOWN, and each branch below either merges into it or replaces it.
        status = DataState.UNKNOWN;
        File dir = new File(path);
        // The result of mkdirs is ignored. isDirectory decides, which also covers a folder that
        // already existed.
        dir.mkdirs();
        if (!dir.isDirectory()) {
            Log.e("ExampleMT", "Cannot access or create directory ["
                    + path + "]. This should never happen, unless there's a file with the same name, which in turn should never happen.");
            AlertDialog alert = new AlertDialog.Builder(this)
                    .setMessage(R.string.StrTargetPathError)
                    .setPositiveButton(android.R.string.ok, okListener)
                    .create();
            alert.setOnDismissListener(new DialogDismissListener(this));
            alert.show();
            // Without the folder there is nothing to measure; the dialog's dismissal closes the
            // activity.
            return;
        }
        StatFs stat = new StatFs(path);
        int blockSize = stat.getBlockSize();
        totalBytes = 0;
        totalBlocks = 0;
        for (String s : fileSizes) {
            int fileSize;
            try {
                fileSize = Integer.parseInt(s);
            } catch (RuntimeException e) {
                e.printStackTrace();
                fileSize = 1024;
            }
            totalBytes += fileSize;
            // Rounds each size up to whole blocks: 10,000 bytes with 4,096-byte blocks gives
            // (10000 + 4095) / 4096 = 3.
            totalBlocks += (fileSize + blockSize - 1) / blockSize;
        }
        existingBytes = 0;
        int existingBlocks = 0;
        for (String fileName : fileNames) {
            File f = new File(path, fileName);
            // A missing file has length 0, so it adds no bytes or blocks.
            int fileSize = (int) f.length();
            existingBytes += fileSize;
            existingBlocks += (fileSize + blockSize - 1) / blockSize;
        }
        boolean sufficientDiskSpace = true;
        // Blocks the listed files already use are counted alongside the free ones. Needing 30
        // blocks with 10 in use and 15 available fails, because 30 > 25.
        if (totalBlocks > existingBlocks + stat.getAvailableBlocks()) {
            Log.e("ExampleMT", "not enough disk space to download voice data");
            sufficientDiskSpace = false;
        }
        // A held download task takes precedence over whatever is on disk.
        if (downloadTask != null) {
            status = DataState.IN_PROGRESS;
        } else if (!afterTask) {
            for (String fileName : fileNames) {
                // Passing null skips the checksum, so this pass only compares names and sizes.
                DataState s = getFileStatus(fileName, null);
                status = status.merge(s);
            }
            // Only a size-complete set is hashed, and COMPLETE is shown while the verification
            // runs.
            if (status == DataState.COMPLETE) {
                startVerify();
            }
        } else {
            // Because the merge starts from UNKNOWN, the task's reported state decides here.
            status = status.merge(afterTaskStatus);
        }
        updateButtons(status, sufficientDiskSpace);
    }

    private void updateButtons(DataState status, final boolean sufficientDiskSpace) {
        // Both copy buttons are hidden first. Only NONE and UNKNOWN reveal one, and only when
        // hasAltCopy is set.
        findViewById(R.id.BtnDownloadCopyFromInt).setVisibility(View.GONE);
        findViewById(R.id.BtnDownloadCopyFromExt).setVisibility(View.GONE);
        // Any altPathType other than "ext" selects the internal button, but hasAltCopy is already
        // false unless the type is "ext" or "int".
        int copyButtonId = "ext".equals(altPathType) ? R.id.BtnDownloadCopyFromExt : R.id.BtnDownloadCopyFromInt;
        switch(status) {
            // Any state without a case of its own leaves every button as it was.
            default:
                break;
            case NONE:
                findViewById(R.id.BtnDownload).setVisibility(View.VISIBLE);
                findViewById(R.id.BtnDownloadContinue).setVisibility(View.GONE);
                setStatusText(formatMegabytes(R.string.downloadStatusFirstTime));
                findViewById(R.id.BtnDownloadCleanIfCorrupt).setVisibility(View.GONE);
                findViewById(R.id.BtnDownloadClean).setVisibility(View.GONE);
                findViewById(R.id.BtnCancel).setVisibility(View.GONE);
                if (hasAltCopy)
                    findViewById(copyButtonId).setVisibility(View.VISIBLE);
                break;
            case UNKNOWN:
                findViewById(R.id.BtnDownload).setVisibility(View.VISIBLE);
                findViewById(R.id.BtnDownloadContinue).setVisibility(View.VISIBLE);
                setStatusText(formatMegabytes(R.string.downloadStatusFirstTime));
                findViewById(R.id.BtnDownloadCleanIfCorrupt).setVisibility(View.VISIBLE);
                findViewById(R.id.BtnDownloadClean).setVisibility(View.VISIBLE);
                findViewById(R.id.BtnCancel).setVisibility(View.VISIBLE);
                if (hasAltCopy)
                    findViewById(copyButtonId).setVisibility(View.VISIBLE);
                break;
            case INCOMPLETE:
                findViewById(R.id.BtnDownload).setVisibility(View.GONE);
                findViewById(R.id.BtnDownloadContinue).setVisibility(View.VISIBLE);
                findViewById(R.id.BtnDownloadCleanIfCorrupt).setVisibility(View.GONE);
                findViewById(R.id.BtnDownloadClean).setVisibility(View.VISIBLE);
                setStatusResource(R.string.downloadStatusIncomplete);
                findViewById(R.id.BtnCancel).setVisibility(View.GONE);
                break;
            case BROKEN:
                findViewById(R.id.BtnDownload).setVisibility(View.GONE);
                findViewById(R.id.BtnDownloadContinue).setVisibility(View.GONE);
                findViewById(R.id.BtnDownloadCleanIfCorrupt).setVisibility(View.VISIBLE);
                findViewById(R.id.BtnDownloadClean).setVisibility(View.VISIBLE);
                setStatusResource(R.string.downloadStatusCorrupt);
                findViewById(R.id.BtnCancel).setVisibility(View.GONE);
                break;
            case COMPLETE:
                findViewById(R.id.BtnDownload).setVisibility(View.GONE);
                findViewById(R.id.BtnDownloadContinue).setVisibility(View.GONE);
                findViewById(R.id.BtnDownloadCleanIfCorrupt).setVisibility(View.GONE);
                findViewById(R.id.BtnDownloadClean).setVisibility(View.VISIBLE);
                // TessDataFiles.hasUnfinished chooses between the verifying text and the good
                // text.
                if (TessDataFiles.hasUnfinished(path, langCode3)) {
                    setStatusText(formatMegabytes(R.string.downloadStatusVerifying));
                } else {
                    setStatusText(formatMegabytes(R.string.downloadStatusGood));
                }
                findViewById(R.id.BtnCancel).setVisibility(View.GONE);
                break;
            case IN_PROGRESS:
                findViewById(R.id.BtnDownload).setVisibility(View.GONE);
                findViewById(R.id.BtnDownloadContinue).setVisibility(View.GONE);
                setStatusText(formatMegabytes(R.string.downloadInProgress));
                findViewById(R.id.BtnDownloadCleanIfCorrupt).setVisibility(View.GONE);
                findViewById(R.id.BtnDownloadClean).setVisibility(View.GONE);
                findViewById(R.id.BtnCancel).setVisibility(View.VISIBLE);
                break;
        }
        // The last 10 per mille of progress are granted only when the set is complete and
        // hasUnfinished reports nothing left.
        final boolean withDelta = (status == DataState.COMPLETE) && !TessDataFiles.hasUnfinished(path, langCode3);
        // The product is computed as a long, because 3,000,000 existing bytes times 1000 would
        // exceed the int range.
        updateProgress((int) ((long) 1000 * existingBytes / totalBytes), withDelta);
        // Placed after updateProgress so that the disk-space warning replaces the percentage in
        // the detail line.
        if (!sufficientDiskSpace) {
            setDetailResource(R.string.StrNotEnoughDiskSpace);
        }
    }

    /**
     * The dialog cannot be dismissed with Back, and positiveCallback is handed to the Yes listener
     * together with this activity.
     */
    private void confirmRemoveAll(final Runnable positiveCallback) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.removeAllFilesP).setCancelable(false)
                .setPositiveButton(R.string.yes, new ConfirmRemoveListener(this, positiveCallback))
                .setNegativeButton(R.string.no, new CancelRemoveListener(this))
                .show();
    }

    /**
     * Arguments follow startDownload's order: useBackground, allowResume, isCopy, isException.
     */
    public void onDownloadFresh(View view) {
        startDownload(true, true, false, false);
    }

    public void onDownloadAgain(View view) {
        confirmRemoveAll(new DownloadAgainAction(this));
    }

    /**
     * The same as onDownloadFresh, but with useBackground false.
     */
    public void onDownloadContinue(View view) {
        startDownload(false, true, false, false);
    }

    public void onDownloadClean(View view) {
        confirmRemoveAll(new CleanAction(this));
    }

    public void onDownloadCleanIfCorrupt(View view) {
        confirmRemoveAll(new DownloadRunnable(this));
    }

    /**
     * The copy path sets isCopy and isException as well as allowResume.
     */
    public void onDownloadCopyFromExtInt(View view) {
        startDownload(false, true, true, true);
    }

    public void onCancel(View view) {
        // cancel(true) allows the task's thread to be interrupted. The field is not cleared here,
        // so the refresh below still sees a held task and shows IN_PROGRESS.
        if (downloadTask != null)
            downloadTask.cancel(true);
        refreshStatus(false, DataState.UNKNOWN);
    }

    /**
     * Reports a finished download and then releases the task. The summary dialog needs both
     * isResumed and forBackground, while the error dialog needs only isResumed, so ERROR_OCCURRED
     * never produces two dialogs.
     */
    final void showResultDialog(TaskResult result, String errorText, boolean forBackground) {
        // A finishing activity gets no dialog, and the method returns before downloadTask is
        // cleared.
        if (isFinishing()) {
            return;
        }
        if (isResumed & forBackground) { // don't show dialog in background
            int r;
            switch(result) {
                case COMPLETE:
                    r = R.string.MsgDownloadSucceed;
                    break;
                case CANCELLED:
                    r = R.string.MsgDownloadCancelled;
                    break;
                case ERROR_OCCURRED:
                    r = R.string.MsgDownloadFailed;
                    break;
                default:
                    r = R.string.MsgDownloadNotStarted;
                    break;
            }
            if (result != TaskResult.ERROR_OCCURRED) { // error text will be printed in a separate dialog
                new AlertDialog.Builder(this)
                        .setMessage(r)
                        .setPositiveButton(android.R.string.ok, okListener)
                        .show();
            }
        }
        if (result == TaskResult.ERROR_OCCURRED && isResumed) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.StrDownloadError, errorText))
                    .setPositiveButton(android.R.string.ok, okListener)
                    .show();
        }
        // Clearing the task before the refresh lets refreshStatus leave IN_PROGRESS and read the
        // files again.
        downloadTask = null;
        refreshStatus(false, DataState.UNKNOWN);
    }

    void refreshAfterTask(DataState afterTaskStatus) {
        refreshStatus(true, afterTaskStatus);
        // verifyTask is cleared only after the refresh has used the given state.
        verifyTask = null;
    }

    void updateProgress(final int promille, final boolean withDelta) {
        // scale to 0..990 per mille; the remaining 10 are added once the data is complete and verified
        final int p = promille * 990 / 1000 + (withDelta ? 10 : 0);
        ProgressBar pb = (ProgressBar)findViewById(R.id.status_progress);
        if (pb != null) {
            pb.setMax(100);
            pb.setProgress((p+5) / 10);
        }
        // p counts tenths of a percent, so p/10 and p%10 give one decimal place.
        setDetailText("" + (p/10) + "." + (p%10) + "%");
    }

    private void setDetailText(final String s) {
        TextView tv = (TextView)findViewById(R.id.status_text2);
        if (tv != null) {
            tv.setText(s == null ? "" : s);
        }
    }

    private void setStatusText(final String s) {
        TextView tv = (TextView)findViewById(R.id.status_text);
        if (tv != null) {
            tv.setText(s == null ? "" : s);
        }
    }

    private void setStatusResource(final int rid) {
        setStatusText(getString(rid));
    }

    private void setDetailResource(final int rid) {
        setDetailText(getString(rid));
    }

    /**
     * Sums the current on-disk lengths of the listed files, the same way refreshStatus builds
     * existingBytes. Missing files add 0.
     */
    final int totalExistingBytes() {
        int size = 0;
        for (String fileName : fileNames) {
            File f = new File(path, fileName);
            size += (int) f.length();
        }
        return size;
    }

    /** check if any of the files is present in altPath for being copied from. */
    private boolean hasAnyAltFile() {
        // Only the types "ext" and "int" allow copying. Any other type, or a null path or type,
        // means there is no copy source.
        if (altPathType == null || altPath == null
                || !("ext".equals(altPathType) || "int".equals(altPathType))) {
            return false;
        }
        for (String fileName : fileNames) {
            File f = new File(altPath, fileName);
            // One existing file is enough.
            if (f.exists())
                return true;
        }
        return false;
    }

    /**
     * Hashes each listed file and merges the per-file states, starting from UNKNOWN. The task is
     * used only to poll for cancellation between chunks.
     */
    DataState verifyFiles(AsyncTask task) {
        DataState s = DataState.UNKNOWN;
        for (String fileName : fileNames) {
            File f = new File(path, fileName);
            DataState fileState;
            if (!f.exists()) {
                fileState = DataState.NONE;
            } else {
                try {
                    FileChecksum fchk = new FileChecksum(f.getAbsolutePath());
                    // Each step reads up to four 64 KiB buffers, so a cancellation is seen after
                    // at most 256 KiB. A cancelled loop still finishes with the digest of the part
                    // read so far.
                    while(!fchk.isFinished() && !task.isCancelled()) {
                        fchk.readBlocks(4);
                    }
                    fileState = getFileStatus(fileName, fchk.finishHex());
                }
                catch (IOException e) {
                    // A read failure, or a missing MD5 provider, makes that file UNKNOWN while the
                    // loop goes on to the other files.
                    fileState = DataState.UNKNOWN;
                    Log.e("ExampleMT", "verifyFiles: cannot calculate checksum: i/o error");
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    fileState = DataState.UNKNOWN;
                    Log.e("ExampleMT", "verifyFiles: cannot calculate checksum: no md5 support");
                    e.printStackTrace();
                }
            }
            s = s.merge(fileState);
        }
        return s;
    }

    /**
     * volatile makes a write on one thread visible to reads on another. A non-null value means a
     * task was started and has not been cleared.
     */
    volatile AsyncTask downloadTask = null;
    volatile AsyncTask verifyTask = null;

    private void startVerify() {
        verifyTask = new VerifyTask(this);
        // VerifyTask takes no parameters, hence the empty Void array.
        verifyTask.execute(new Void[0]);
    }

    final void startDownload(boolean useBackground, boolean allowResume, boolean isCopy, boolean isException) {
        // Only one download may be held at a time, and a second request just shows a message.
        if (downloadTask != null) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.StrDownloadInProgress)
                    .setPositiveButton(android.R.string.ok, okListener)
                    .show();
        } else {
            if (verifyTask != null) {
                // A running verification is cancelled before the download begins, but the field
                // keeps its value here.
                verifyTask.cancel(true);
            }
            // The constructor's argument order differs from this method's: allowResume,
            // isException, useBackground, isCopy.
            downloadTask = new DownloadTask(this, allowResume, isException, useBackground, isCopy);
            downloadTask.execute(new String[]{""});
            refreshStatus(false, DataState.UNKNOWN); // add [Cancel] button
        }
    }

    @Override
    public void onStop() {
        Log.d("ExampleMT", "--- DownloadActivity.onStop() --- isFinishing=" + isFinishing());
        super.onStop();
        // Stopping the activity cancels both tasks, and the fields keep their values.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        if (verifyTask != null) {
            verifyTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isResumed decides which dialogs showResultDialog may show.
        isResumed = true;
    }

    @Override
    public void onPause() {
        isResumed = false;
        super.onPause();
    }

}
