/*
 * Routes touches on the input layout to the sight overlay while previewing. In any other mode it
 * reports the touch as not consumed, so the event passes on.
 */
package com.jaldeno.phototextinput;

import android.view.MotionEvent;
import android.view.View;

class PreviewTouchListener implements View.OnTouchListener {
    final PhotoTextController controller;

    PreviewTouchListener(PhotoTextController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;

        // only preview modes pass touches to the sight overlay
        switch (controller.uiModeManager.getUiMode()) {
            case PREVIEW:
            case UNPACKING_DONE:
                // The overlay's return value decides whether the event is consumed.
                consumed = controller.sightOverlay.onTouch(v, event);
                break;
        }
        return consumed;
    }
}
