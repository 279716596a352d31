/*
 * Owns the device camera and its preview, focus and capture state. openCamera releases any open
 * camera, opens one, forces the display and picture rotation, and starts an orientation listener
 * that keeps the rotation in step; releaseCamera undoes these steps. PreviewStateManager drives
 * startPreview and stopPreview, and startPreview begins an autofocus whose callback sets
 * focusReady. The photo button then calls focusForCapture, whose callback runs takePicture, and
 * the picture bytes go to PictureSaver. The listeners write the flags here directly, so those
 * flags are shared state.
 */
package com.jaldeno.phototextinput;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

class CameraManager {
    private CameraOrientationListener orientationListener;
    /**
     * Last rotation in degrees written to the camera; it is -1 until the first forced update,
     * which lets updateOrientation skip unchanged values.
     */
    int rotation;
    private boolean previewRunning;
    private boolean cameraFailed;
    /**
     * Set by PreviewFocusListener once a preview autofocus finishes, and cleared whenever the
     * preview stops, refocuses or a picture is taken; the photo button captures only while it is
     * true.
     */
    boolean focusReady;

    final PhotoTextController controller;
    Camera camera;
    /**
     * Set when a capture starts and cleared by PictureSaver when the bytes arrive.
     */
    boolean pictureInProgress;

    private Camera.AutoFocusCallback captureFocusListener;
    private Camera.PictureCallback pictureSaver;
    private Camera.AutoFocusCallback previewFocusListener;

    /**
     * Counts orientation failures so that only the first four are logged.
     */
    private int orientationErrors;

    CameraManager(PhotoTextController controller) {
        this.controller = controller;
        rotation = -1;
        orientationErrors = 0;
        previewFocusListener = new PreviewFocusListener(this);
        pictureSaver = new PictureSaver(this);
        captureFocusListener = new CaptureFocusListener(this);
    }
    
    final boolean isPreviewRunning() {
        return previewRunning;
    }
    final boolean isFocusReady() {
        return focusReady;
    }

    void releaseCamera() {
        if(camera != null) {
            // The flashlight helper is told before the preview stops, and the camera is stopped
            // before release; nulling it makes the later null checks skip it.
            controller.flashlightController.onPreviewStopped();
            camera.stopPreview();
            focusReady = false;
            previewRunning = false;
            camera.release();
            camera = null;

            // Orientation events stop with the camera, so updateOrientation is not driven without
            // one.
            if(orientationListener != null)
                orientationListener.disable();
        }
    }

    /**
     * Release the camera if open, then open it again
     */
    boolean openCamera() {
        // Always starts from a released camera, so a second call reopens it.
        releaseCamera();
        boolean cameraOpen = true;
        if(orientationListener == null)
            orientationListener = new CameraOrientationListener(this, controller.context);
        try {
            // Reset on each attempt, because PhotoTextController reads it after its retry loop.
            cameraFailed = false;
            camera = Camera.open();
            // Forced so that the new camera gets the rotation even when it equals the cached
            // value.
            updateOrientation(0, camera, true);
            orientationListener.enable();
            
            controller.flashlightController.onCameraOpened(camera);
        } catch (Exception e) {
            cameraFailed = true;
            Log.e(PhotoTextController.TAG, "cannot open camera !!!");
            e.printStackTrace();
        }
        // Any exception from opening, rotating or the flashlight step counts as a failure.
        cameraOpen = !cameraFailed;
        Log.d("$$$$$$$$$", "$$$$$$$$$$$ camera=" + camera);
        return cameraOpen;
    }

    boolean hasCameraFailed() {
        return cameraFailed;
    }

    /**
     * Direct camera to show preview shot, as soon as possible with autofocus option
     */
    void startPreview(SurfaceHolder holder) {
        // A camera that still cannot be opened leaves the preview off.
        if(camera == null && !openCamera())
            return;
        // A failed display binding is only logged, and the preview is still started.
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.d("@@@@", "Error setting camera preview: " + e.getMessage());
            e.printStackTrace();
        }

        // start camera
        Log.d("@@@@@@@@@", "~~~~~~~~~~~~~ camera.startPreview() " + System.currentTimeMillis());
        camera.startPreview();
        // get ready for the first shot
        camera.autoFocus(previewFocusListener);
        previewRunning = true;
    }

    void stopPreview() {
        if(camera != null) {
            Log.d("@@@@@@@@@", "~~~~~~~~~~~~~ camera.stopPreview()");
            camera.stopPreview();
        }
        // Cleared even when there is no camera, so afterwards the flags always show a stopped
        // preview.
        focusReady = false;
        previewRunning = false;
    }

    /**
     * Does nothing more than clear focusReady when no camera is open.
     */
    void refocus() {
        focusReady = false;
        if(camera != null)
            camera.autoFocus(previewFocusListener);
    }

    final void takePicture() {
        // Expects an open camera. The flags are cleared first because the platform stops the
        // preview while it takes a picture; with previewRunning already false, the switch to
        // OCR_PROGRESS below does not call stopPreview again.
        focusReady = false;
        previewRunning = false;
        pictureInProgress = true;
        // Only the JPEG callback is given, so PictureSaver receives the compressed bytes.
        camera.takePicture(null, null, pictureSaver);
        controller.recognitionController.stop();
        controller.uiModeManager.setUiMode(UiMode.OCR_PROGRESS);
    }

    /**
     * Expects an open camera; the capture callback takes the picture after this focus pass.
     */
    void focusForCapture() {
        camera.autoFocus(captureFocusListener);
    }
    
    /**
     * Derives the camera rotation from the sensor mounting angle and the screen rotation, and
     * writes it only when it changed or force is set. Back camera: (sensor - screen + 360) mod
     * 360, so sensor 90 and screen 90 give 0. Front camera: the angles are added and then
     * mirrored, so sensor 270 and screen 0 give 270 and then (360 - 270) mod 360 = 90.
     */
    public void updateOrientation(int cameraId, Camera camera, boolean force) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // A rotation value that matches no case leaves 0.
            int screenRotation = 0;
            switch (((WindowManager) controller.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation()) {
            case Surface.ROTATION_0:
                screenRotation = 0;
                break;
            case Surface.ROTATION_90:
                screenRotation = 90;
                break;
            case Surface.ROTATION_180:
                screenRotation = 180;
                break;
            case Surface.ROTATION_270:
                screenRotation = 270;
                break;
            }
            int camOrientation;
            if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                camOrientation = (info.orientation + screenRotation) % 360;
                // The outer modulo turns a full 360 into 0.
                camOrientation = (360 - camOrientation) % 360;
            } else {
                // Adding 360 keeps the value non-negative before the modulo.
                camOrientation = (info.orientation - screenRotation + 360) % 360;
            }

            if(camOrientation != rotation || force) {
                // apply changes
                camera.setDisplayOrientation(camOrientation);
                Camera.Parameters params = camera.getParameters();
                params.setRotation(camOrientation);
                camera.setParameters(params);
                // and remember to skip later calls
                rotation = camOrientation;
            }
        } catch(java.lang.NoClassDefFoundError e) {
            // orientation API may be missing; log only the first few failures
            if(orientationErrors++ < 4) {
                Log.d(PhotoTextController.TAG, "could not set camera orientation, exception follows:");
                e.printStackTrace();
            }
        }               
    }
}
