/*
 * Holds one runnable until OCR data unpacking reports that it is done. runAfterInstallation posts
 * the runnable at once if already finished; otherwise it stores it, replacing any earlier one.
 * setFinished marks completion and runs the stored runnable on the calling thread. createHandler
 * must run before any post, and startUnpacking launches the task that ends by calling setFinished.
 */
package com.jaldeno.phototextinput;

import android.os.Handler;
import android.util.Log;
import android.view.View;

class InstallGate {
    private boolean finished;
    private Runnable pendingRunnable;
    private Handler handler;
    private Object lock;

    final PhotoTextController controller;

    InstallGate(PhotoTextController controller) {
        this.controller = controller;
        finished = false;
        lock = new Object();
    }

    void createHandler(View controlBar) {
        // A no-argument Handler binds to the calling thread's Looper, so posted runnables run on
        // that thread.
        handler = new Handler();
    }

    public void runAfterInstallation(Runnable r) {
        synchronized (lock) {
            Log.d("`````", "========== runAfterInstallation === mIsFinished=" + finished);
            if (finished)
                handler.post(r);
            else
                pendingRunnable = r;
        }
    }

    public void setFinished() {
        Runnable r = null;
        synchronized (lock) {
            finished = true;
            Log.d("``````````", "==========setFinished ===== mIsFinished=" + finished + " mRunnable=" + pendingRunnable);
            if (pendingRunnable != null) {
                r = pendingRunnable;
                pendingRunnable = null;
            }
        }
        // Runs outside the lock, so other threads calling runAfterInstallation are not held up
        // while it executes.
        if (r != null)
            r.run();
    }


    // установка файлов языков ocr
    void startUnpacking() {
        new OcrDataUnpackTask(this).execute();
    }
}
