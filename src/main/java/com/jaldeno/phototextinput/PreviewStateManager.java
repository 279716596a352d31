/*
 * Starts the camera preview while the preview surface exists and the UI mode wants the camera, and
 * stops it when either goes away. SurfaceCallback and UiModeManager set the two flags through
 * synchronized setters.
 */
package com.jaldeno.phototextinput;

class PreviewStateManager {
    final PhotoTextController controller;

    PreviewStateManager(PhotoTextController controller) {
        this.controller = controller;
    }

    boolean surfaceCreatedFlag;
    private boolean cameraReadyFlag;

    public synchronized void setSurfaceReady(boolean exists) {
        surfaceCreatedFlag = exists;
        updatePreview();
    }
    public synchronized void setCameraReady(boolean value) {
        cameraReadyFlag = value;
        updatePreview();
    }

    // preview runs only while both the surface and the camera are ready
    private void updatePreview() {
        // Runs on every update while both flags are true, so startPreview may be called again on a
        // live preview.
        if (surfaceCreatedFlag & cameraReadyFlag) {
            controller.cameraManager.startPreview(controller.surfaceHolder);
        } else if (controller.cameraManager.isPreviewRunning()) {
            controller.cameraManager.stopPreview();
        }
    }
}
