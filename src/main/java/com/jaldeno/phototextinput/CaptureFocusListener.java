/*
 * Autofocus callback for a photo button press; it calls takePicture whether focusing succeeded or
 * not.
 */
package com.jaldeno.phototextinput;

import android.hardware.Camera;

class CaptureFocusListener implements Camera.AutoFocusCallback {
    final CameraManager cameraManager;

    CaptureFocusListener(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /**
     * Takes the picture once auto-focusing has finished.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        cameraManager.takePicture();
    }
}
