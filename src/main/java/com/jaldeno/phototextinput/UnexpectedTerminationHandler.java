/*
 * Uncaught exception handler that logs the failing and handling threads, prints the trace and
 * releases the controller's camera. It then passes the exception to the handler the guard
 * replaced, if there was one, so normal crash handling still runs.
 */
package com.jaldeno.phototextinput;

import android.util.Log;

class UnexpectedTerminationHandler implements Thread.UncaughtExceptionHandler {

    final UnexpectedTerminationGuard guard;

    UnexpectedTerminationHandler(UnexpectedTerminationGuard guard) {
        this.guard = guard;
    }

    public void uncaughtException(Thread thread, Throwable ex) {
        Log.i("PhotoText", "uncaught exception in the thread '" + thread.getName() + "' (id=" + thread.getId() + "), closing the camera");
        Log.i("PhotoText", "handled in the thread '" + Thread.currentThread().getName() + "' (id=" + Thread.currentThread().getId() + ")");
        ex.printStackTrace();
        guard.controller.cameraManager.releaseCamera();
        Log.i("PhotoText", "camera closed");
        Log.i("PhotoText", "going to execute the previous handler: " + guard.oldHandler);
        if (guard.oldHandler != null)
            guard.oldHandler.uncaughtException(thread, ex);
    }
}
