/*
 * Drives the camera torch from a three-valued state and mirrors that state in the flash button
 * icon. onCameraOpened reads the camera's supported flash modes, shows or hides the button and
 * keeps the camera, which turnLightOn and turnLightOff then reconfigure; onCameraReleased drops
 * it. setState is the path that changes both torch and icon, and initState, resetUi and
 * onButtonLight all end in setState or setUiState. bindViews must run before any state change,
 * because every icon update writes to flashButton.
 */
package com.jaldeno.phototextinput;

import android.hardware.Camera;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import java.util.List;

/**
 * Keeps the torch, the flash button icon and `state` in step. `state` 0 shows off, 1 on, 2 auto;
 * setState lights the torch only for 1.
 */
class FlashlightController implements InputViewCallbacks {
    final PhotoTextController host;
    ImageButton flashButton;
    /**
     * Current mode: 0 off, 1 on, 2 auto. It survives a camera release, so initState can relight
     * the torch when the camera is opened again.
     */
    int state;
    /**
     * Set by onCameraOpened and cleared by onCameraReleased. The torch methods use it inside a
     * try, so a call made while it is null is caught and only printed.
     */
    Camera camera;
    private boolean flashSupported;

    FlashlightController(PhotoTextController host) {
        this.host = host;
        // Starts true, so torch calls are attempted until onCameraOpened checks the real flash
        // modes.
        flashSupported = true;
        state = 0;
    }

    /**
     * Sets torch mode only when flash is supported and the mode differs, which avoids a needless
     * setParameters. Any camera failure is caught and printed, and the stored state is left
     * unchanged.
     */
    void turnLightOn() {
        if (flashSupported) {
            Log.d("PhotoText", "turnLightOn()");
            try {
                Camera.Parameters p = camera.getParameters();
                if (p.getFlashMode() != Camera.Parameters.FLASH_MODE_TORCH) {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(p);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } // flash supported
    }

    /**
     * Mirror of turnLightOn for the off mode, with the same support check and failure handling.
     */
    void turnLightOff() {
        if (flashSupported) {
            Log.d("PhotoText", "turnLightOff()");
            try {
                Camera.Parameters p = camera.getParameters();
                if (p.getFlashMode() != Camera.Parameters.FLASH_MODE_OFF) {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(p);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }// flash supported
    }


// LightMode -------------------------
    public void setState(int aState) {
        Log.d("PhotoText", "setState(" + aState + ")");
        // Only state 1 lights the torch. States 0 and 2, and any other value, switch it off, so
        // auto never drives the torch here.
        switch (aState) {
            case 1:
                turnLightOn();
                break;
            default:
                turnLightOff();
        }
        // Icon and stored state are updated after the hardware call, even if that call failed.
        setUiState(aState);
    }

    private void setUiState(int newState) {
        Log.d("PhotoText", "setUIState(" + newState + ")");

        // A value outside 0..2 leaves the icon as it was but is still stored in state.
        switch (newState) {
            case 0:
                flashButton.setImageResource(R.drawable.light_off64);
                break;
            case 1:
                flashButton.setImageResource(R.drawable.light_on64);
                break;
            case 2:
                flashButton.setImageResource(R.drawable.light_auto64);
        }
        this.state = newState;
    }


// InputViewCallbacks ------------------------------------

    @Override
    public boolean onCameraOpened(Camera camera) {
        List<String> flashModes = camera.getParameters().getSupportedFlashModes();
        Log.d("PhotoText", "onCameraOpened -- Flash modes: " + flashModes);
        // Support requires the camera to list FLASH_MODE_TORCH. A null mode list counts as
        // unsupported.
        flashSupported = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);

        Log.d("PhotoText", "onCameraOpened -- Flash modes: " + flashModes + " supported=" + flashSupported);
        if (flashSupported) {
            flashButton.setVisibility(View.VISIBLE);
        } else {
            flashButton.setVisibility(View.GONE);

        }
        Log.d("@@@", "\n\n\nonCameraOpened   lightButton.getVisibility()=" + flashButton.getVisibility() + " gone=" + View.GONE);
        // The camera is stored only after the check, so the torch methods work on the camera just
        // opened.
        this.camera = camera;
        return true;

    }

    @Override
    public void onPreviewStopped() {

    }

    @Override
    public void bindViews(View root) {
        flashButton = (ImageButton) root.findViewById(R.id.flashlightbutton);
    }

    @Override
    public void initState() {
        Log.d("@@@", "\n\n\n@@@ mFlashLightState.init()");
        // Relights the torch only when the last state was on. Any other state, including auto,
        // resets the icon to off and sets state to 0 without touching the hardware.
        if (state == 1)
            setState(1);
        else
            setUiState(0);
    }

    @Override
    public void onCameraReleased() {
        camera = null;
    }


    @Override
    public void resetUi() {
        // Resets icon and stored state to off without calling the camera.
        setUiState(0);
    }

    @Override
    public void onButtonLight() {
        // The next state is derived from the current one by BitInverter and passed through
        // setState, so torch and icon change together.
        setState(BitInverter.invert(state));
    }

    @Override
    public void onPause() {

    }



    @Override
    public boolean isFlashSupported() {
        return flashSupported;
    }
}
