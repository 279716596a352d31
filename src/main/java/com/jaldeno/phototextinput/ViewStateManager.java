/*
 * Shows and hides the capture screen's buttons, progress text, result block and animated progress
 * marker for each UiMode. onStateChanged is the entry point. It enforces the UI thread, picks a
 * layout, and for UNPACKING and OCR_PROGRESS starts the matching repeating task on the Handler.
 * bindViews must run on the UI thread before any state change, since it records that thread's id
 * and creates the handler there. It also binds ProgressText.
 */
package com.jaldeno.phototextinput;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

class ViewStateManager {

    /**
     * Id of the thread that ran bindViews; onStateChanged rejects calls from any other thread.
     */
    private long threadId;

    final PhotoTextController host;
    ImageView progress1View;

    ImageView progress2View;

    ImageView progress3View;

    View cameraButton;

    View okButton;

    View focusButton;

    View cancelButton;

    View languageButton;

    View flashlightButton;

    View resultInfoBlock;

    View unpackingMessage;
    Handler handler;
    private final CancelableRunnable unpackingTask;
    /**
     * Package-visible so OcrProgressUpdater can remove and repost itself through the handler.
     */
    final CancelableRunnable ocrProgressTask;
    ViewStateManager(PhotoTextController controller){
        host =controller;
        unpackingTask = new UnpackingIndicator(this);
        ocrProgressTask = new OcrProgressUpdater(this);
    }
    public void bindViews(View root) {
        progress1View = (ImageView) root.findViewById(R.id.progress1);
        progress2View = (ImageView) root.findViewById(R.id.progress2);
        progress3View = (ImageView) root.findViewById(R.id.progress3);

        cameraButton = root.findViewById(R.id.camerabutton);
        okButton = root.findViewById(R.id.okbutton);
        focusButton = root.findViewById(R.id.focusbutton);
        cancelButton = root.findViewById(R.id.cancelbutton);
        languageButton = root.findViewById(R.id.languagebutton);
        flashlightButton = root.findViewById(R.id.flashlightbutton);
        resultInfoBlock = root.findViewById(R.id.resultinfoblock);
        unpackingMessage = root.findViewById(R.id.unpacking_message);


        // A Handler built without arguments binds to the calling thread's Looper, so the posted
        // progress tasks run on this thread.
        handler = new Handler();

        threadId = Thread.currentThread().getId();
        host.progressText.bindViews(root);
    }

    public void setUnpackingMessageVisibility(int visibility){
        unpackingMessage.setVisibility(visibility);
    }

    public void onStateChanged(UiMode state) {
        host.uiModeManager.checkUiThread();

        if (threadId != Thread.currentThread().getId()) {
            throw new RuntimeException("called on wrong thread!!!");
        }
        // any but unpacking mode
        unpackingMessage.setVisibility(View.GONE);

        switch (state) {
            case UNPACKING:
                host.progressText.setVisible(false);
                showButtons(View.GONE, okButton);

                // onCancel on the unpacking task schedules its first run 600 ms later instead of
                // running now.
                unpackingTask.onCancel();
                break;
            case  NO_CAMERA_ERROR:
                host.progressText.setVisible(false);
                // Hides every capture control, cancel included, and shows the camera error as the
                // output text.
                hideOcrControls();
                host.pendingText = host.context.getString(R.string.error_camera);
                Log.e("PhotoText", host.pendingText);
                host.outputText.setText(host.pendingText);
                break;
            case OCR_PROGRESS:
                // The current percentage is shown at once; OcrProgressUpdater, started by onCancel
                // below, then refreshes it every 300 ms.
                host.progressText.setProgress(host.recognitionController.getEngineState());

                host.progressText.setVisible(true);
                showButtons(View.GONE, okButton);

                ocrProgressTask.onCancel();

                break;
            case RESULT_READY:
                host.progressText.setVisible(false);
                showButtons(View.VISIBLE, okButton);
                // The result layout hides the language button that showButtons just made visible,
                // and shows the result block instead.
                languageButton.setVisibility(View.GONE);
                resultInfoBlock.setVisibility(View.VISIBLE);
                break;
            default:
                host.progressText.setVisible(false);
                // PREVIEW and UNPACKING_DONE show the focus button; every other remaining mode
                // shows the ok button.
                boolean preview = (state == UiMode.PREVIEW || state == UiMode.UNPACKING_DONE);
                showButtons(View.VISIBLE, preview ? focusButton : okButton);
                break;
        }
    }

    /**
     * Gives the camera and language buttons and one of ok or focus the given visibility, always
     * hides the other of that pair and the result block, and always shows cancel. The flash button
     * copies the focus button's visibility when the torch is supported, so it appears only when
     * the focus button does.
     */
    private void showButtons(int visibility, View okOrFocus ) {
        host.uiModeManager.checkUiThread();

        cameraButton.setVisibility(visibility);
        okOrFocus.setVisibility(visibility);
        (okOrFocus == okButton ? focusButton : okButton).setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        languageButton.setVisibility(visibility);
        if(host.flashlightController.isFlashSupported())
            this.flashlightButton.setVisibility(focusButton.getVisibility());
        else
            this.flashlightButton.setVisibility(View.GONE);
        resultInfoBlock.setVisibility(View.GONE);
    }

    private void hideOcrControls() {
        host.uiModeManager.checkUiThread();
        showButtons(View.GONE, focusButton);
        cancelButton.setVisibility(View.GONE);
    }

    final void animateProgress(int visible) {
        // Steps the three-image marker by one frame. It hides whichever image is visible and gives
        // the next one (1 to 2, 2 to 3, 3 to 1) the requested visibility, so passing GONE leaves
        // all three hidden.
        if (progress1View.getVisibility() == View.VISIBLE) {
            progress1View.setVisibility(View.GONE);
            progress2View.setVisibility(visible);
        } else if (progress2View.getVisibility() == View.VISIBLE) {
            progress2View.setVisibility(View.GONE);
            progress3View.setVisibility(visible);
        } else {
            progress3View.setVisibility(View.GONE);
            progress1View.setVisibility(visible);
        }
    }
}
