/*
 * Holds the current UI mode and applies each change to the views, the overlay, the preview state
 * and the flashlight. It also remembers the last key code, which lets the back key leave a result.
 * setUiMode brackets the update with uiLocked, which checkUiThread reads, and clears ocrRunning
 * afterwards.
 */
package com.jaldeno.phototextinput;

import android.util.Log;
import android.view.KeyEvent;

class UiModeManager {
    UiMode uiMode;
    final PhotoTextController controller;
    private int keyCode;
    private boolean uiLocked;

    UiModeManager(PhotoTextController controller) {
        this.controller = controller;
        uiMode = UiMode.NONE;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public boolean isBackKey() {
        return KeyEvent.KEYCODE_BACK == keyCode;
    }

    /**
     * Despite its name this checks uiLocked, not the thread: a call from outside setUiMode prints
     * a stack trace and carries on.
     */
    public final void checkUiThread() {
        if(!uiLocked) {
            new Exception("making UI changes from a wrong place").printStackTrace();
        }
    }

    /**
     * "ready to switch to preview or startSession cancelled"
     */
    public boolean canShowPreview() {
        boolean result;

        switch (uiMode) {
            case RESULT_READY:
                // Example: pendingText "42" allows the preview, "abc" needs the back key as the
                // last key, and a null text allows it.
                result = (controller.pendingText == null || isBackKey() || !PhotoTextController.containsLetter(controller.pendingText));
                break;

            case NONE:
            case DONE:
            case NO_CAMERA_ERROR:
            case UNPACKING:
            case UNPACKING_DONE:
                result = true;
                break;

            // PREVIEW and OCR_PROGRESS, among others, give false.
            default:
                result = false;
                break;
        }
        return result;
    }

    public UiMode getUiMode() {
        return uiMode;
    }


    private final void applyUiMode(UiMode mode) {
        Log.d(PhotoTextController.TAG, "_setUIMode new ui mode = " + mode);

        // UNPACKING_DONE is logged with a stack trace but is still applied.
        if(mode == UiMode.UNPACKING_DONE) {
            Log.d("###", "\n\n\n\n\n\n============");
            new RuntimeException("wrong uimode: " + mode + " from " + uiMode).printStackTrace();
        }

        // Each mode change forgets the last key, so a back press counts only until the next
        // change.
        setKeyCode( 0);
        uiMode = mode;

        controller.viewStateManager.onStateChanged(mode);
        controller.overlay.updateVisibility(mode);
        // Only PREVIEW and UNPACKING want the camera preview; any other mode stops a running one.
        controller.previewStateManager.setCameraReady(((mode == UiMode.PREVIEW) || (mode == UiMode.UNPACKING)));
        controller.flashlightController.onPause();
    }


    public void setUiMode(UiMode mode) {
        uiLocked = true;
        try {
            applyUiMode(mode);
        } finally {
            // Reset in finally, so an exception in a helper cannot leave the lock set.
            uiLocked = false;
        }
        // Runs after every successful change, so the capture flag set by the photo button is
        // cleared once OCR_PROGRESS is entered.
        controller.ocrRunning = false;
    }

    public void setDoneMode() {
        // only records the mode, without updating the UI
        uiMode = UiMode.DONE;
    }
}
