/*
 * Shows or hides the transparency layer, the output text and the titles for a UI mode.
 * UiModeManager calls updateVisibility on every mode change, after bindView has found the
 * transparency view.
 */
package com.jaldeno.phototextinput;

import android.view.View;

class OverlayController {
    final PhotoTextController controller;

    OverlayController(PhotoTextController controller) {
        this.controller = controller;
    }

    View transparencyView;

    public void bindView(View view) {
        transparencyView = view.findViewById(R.id.transparency);
    }

    public void updateVisibility(UiMode uiMode) {
        // Example: OCR_PROGRESS gives transparencyVisible false and textOverlayVisible true. The
        // transparency view and the titles are then hidden, and the output text is hidden while
        // textVisible is set.
        boolean transparencyVisible = (uiMode == UiMode.PREVIEW) || (uiMode == UiMode.UNPACKING);
        boolean textOverlayVisible = transparencyVisible || (uiMode == UiMode.OCR_PROGRESS);

        controller.uiModeManager.checkUiThread();

        transparencyView.setVisibility((textOverlayVisible) ? View.INVISIBLE : View.VISIBLE);
        controller.outputText.setVisibility(((textOverlayVisible) && controller.textVisible) ? View.INVISIBLE : View.VISIBLE);
        controller.titleViews.setTitleVisibility((transparencyVisible ? View.VISIBLE : View.INVISIBLE));
    }
}
