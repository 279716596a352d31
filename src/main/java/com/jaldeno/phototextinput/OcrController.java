/*
 * Wraps a RemoteOCR engine. init prepares it, and recognize sends the image path, the language and
 * the sight rectangle from SightOverlay. The result comes back through OcrCallback into onResult,
 * which stores text and language on the host, shows the text and switches the UI to RESULT_READY.
 */
package com.jaldeno.phototextinput;

import android.content.Context;

import java.io.File;

class OcrController {
    final PhotoTextController host;
    RecognitionEngine engine;
    RecognitionCallback callback;

    OcrController(PhotoTextController host) {
        this.host = host;
        engine = new RemoteOCR();
        callback = new OcrCallback(this);
    }

    public void init(Context context) {
        engine.init(context);
    }

    public int getEngineState() {
        // The value is shown as a percentage by ProgressText, which blanks the text for negative
        // values.
        return engine.getProgress();
    }

    public void stop() {
        engine.stop();
    }


    void recognize(File tempImageFile, String language) {
        // Crop arguments are passed in this order: horizontal margin, root width, vertical margin,
        // root height. All are view pixels as measured by SightOverlay.
        engine.recognize(tempImageFile.getAbsolutePath(), language, host.sightOverlay.getHorizontalOffset(),
                host.sightOverlay.getRootWidth(), host.sightOverlay.getVerticalOffset(),
                host.sightOverlay.getRootHeight(),
                callback);
    }


    void onResult(String text, String language) {
        host.pendingLanguage = language;
        host.pendingText = text;
        host.outputText.setText(text);
        host.uiModeManager.setUiMode(UiMode.RESULT_READY);
    }


}
