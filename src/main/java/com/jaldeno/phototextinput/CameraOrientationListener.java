/*
 * Forwards device orientation changes to updateOrientation without forcing, so the camera
 * parameters change only when the computed rotation differs; CameraManager enables this listener
 * after opening the camera and disables it on release.
 */
package com.jaldeno.phototextinput;

import android.content.Context;
import android.view.OrientationEventListener;

class CameraOrientationListener extends OrientationEventListener {
    final CameraManager cameraManager;

    public CameraOrientationListener(CameraManager cameraManager, Context context) {
        super(context);
        this.cameraManager = cameraManager;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if(cameraManager.camera != null) try {
            cameraManager.updateOrientation(0, cameraManager.camera, false);
        } catch(RuntimeException e) {
            e.printStackTrace();
        }
    }
}
