/*
 * Runs repeatedly while the UI is in OCR_PROGRESS, refreshing the percentage and stepping the
 * progress animation, and reposts itself every 300 ms on the ViewStateManager handler. Once the
 * mode changes, one last run hides the animation and nothing more is posted.
 */
package com.jaldeno.phototextinput;

import android.view.View;

class OcrProgressUpdater implements CancelableRunnable {
    final ViewStateManager owner;
    OcrProgressUpdater(ViewStateManager owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        boolean visible = owner.host.uiModeManager.getUiMode() == UiMode.OCR_PROGRESS;

        owner.host.progressText.setProgress(owner.host.recognitionController.getEngineState());

        // progress marker
        owner.animateProgress(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            // schedule the next progress update

            owner.handler.removeCallbacks(owner.ocrProgressTask);
            owner.handler.postDelayed(owner.ocrProgressTask, 300);
        }
    }

    @Override
    public void onCancel() {
        // A restart runs at once; run then reschedules itself.
        run();
    }
}
