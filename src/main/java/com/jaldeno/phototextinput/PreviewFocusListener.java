/*
 * Autofocus callback for the running preview; once any focus attempt finishes, successful or not,
 * it marks focus ready, which lets the photo button capture.
 */
package com.jaldeno.phototextinput;

import android.hardware.Camera;

class PreviewFocusListener implements Camera.AutoFocusCallback {
    final CameraManager cameraManager;

    PreviewFocusListener(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        cameraManager.focusReady = true;
    }
}
