/*
 * install records the calling thread and replaces its uncaught exception handler with this guard's
 * handler. It keeps the previous handler so the new one can pass exceptions on to it. A repeated
 * install is detected and leaves the saved previous handler untouched. uninstall restores the
 * previous handler and forgets the thread; it does nothing if install never ran or uninstall
 * already did.
 */
package com.jaldeno.phototextinput;

import android.util.Log;

// ставит на текущий поток обработчик, который при необработанном исключении закрывает камеру
class UnexpectedTerminationGuard {

    private Thread.UncaughtExceptionHandler installedHandler;
    Thread.UncaughtExceptionHandler oldHandler;
    private Thread thread;
    final PhotoTextController controller;

    UnexpectedTerminationGuard(PhotoTextController controller) {
        this.controller = controller;
        oldHandler = null;
        installedHandler = new UnexpectedTerminationHandler(this);
    }

    void install() {
        thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler hand = thread.getUncaughtExceptionHandler();
        // Comparing with our own handler stops a second install from saving it as the previous
        // handler, which would make it call itself.
        if (hand != installedHandler) {
            oldHandler = hand;
            thread.setUncaughtExceptionHandler(installedHandler);
            Log.d("PhotoText", "~~~ UnexpectedTermination init stuff, doing setUncaughtExceptionHandler");
        } else {
            Log.d("PhotoText", "~~~ UnexpectedTermination init stuff, skipping setUncaughtExceptionHandler");
        }
        Log.d("PhotoText", "~~~ UnexpectedTermination init stuff, mThread=" + thread + " mOldUncaughtExceptionHandler=" + oldHandler);
    }

    void uninstall() {
        Log.d("PhotoText", "~~~ UnexpectedTermination windup stuff, mThread=" + thread + " mOldUncaughtExceptionHandler=" + oldHandler);
        if (thread != null) {
            // oldHandler may be null; the thread then falls back to its ThreadGroup for uncaught
            // exceptions.
            thread.setUncaughtExceptionHandler(oldHandler);
            oldHandler = null;
            thread = null;
        }
    }
}
