/*
 * Contract for the flashlight helper: view binding, state setup, the light button, and notices of
 * camera opening, preview stop, release and each mode change.
 */
package com.jaldeno.phototextinput;

import android.hardware.Camera;
import android.view.View;

interface InputViewCallbacks {
    void onPreviewStopped();
    void bindViews(View inputLayout);

    boolean onCameraOpened(Camera camera);

    void initState();

    void onCameraReleased();

    void resetUi();

    void onPause();

    boolean isFlashSupported();

    void onButtonLight();

}
