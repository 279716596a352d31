/*
 * Relays the lifecycle of the preview surface to PreviewStateManager, which starts or stops the
 * camera preview from it.
 */
package com.jaldeno.phototextinput;

import android.util.Log;
import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
    final PhotoTextController controller;

    SurfaceCallback(PhotoTextController controller) {
        this.controller = controller;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("$$$$$$$$$", "$$$$$$$$$$$ surfaceDestroyed thread=" + Thread.currentThread().getName());
        // Loss is always reported, which stops a running preview before the surface goes away.
        controller.previewStateManager.setSurfaceReady(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(
            "$$$$$$$$$",
            "############ $$$$$$$$$$$ surfaceCreated { thread=" + Thread.currentThread().getName() + " time=" + System.currentTimeMillis() +
                            " holder=" + holder + " mHolder=" + controller.surfaceHolder);

        // Before onStartInput succeeds, a new surface is not reported, so PreviewStateManager
        // keeps its last surface flag and no preview starts from it.
        if (controller.inputStarted)
            controller.previewStateManager.setSurfaceReady(true);
                        
        Log.d(
            "$$$$$$$$$",
            "############ $$$$$$$$$$$ surfaceCreated } thread=" + Thread.currentThread().getName() + " time=" + System.currentTimeMillis());
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Size or format changes are only logged, and the preview is not restarted.
        Log.d("$$$$$$$$$", "$$$$$$$$$$$ surfaceChanged thread=" + Thread.currentThread().getName());
    }
}
