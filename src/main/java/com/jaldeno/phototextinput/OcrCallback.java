/*
 * Forwards a recognition result to its OcrController and then stops the engine, so the result is
 * shown before the engine is shut down.
 */
package com.jaldeno.phototextinput;

class OcrCallback implements RecognitionCallback {
    final OcrController owner;

    OcrCallback(OcrController owner) {
        this.owner = owner;
    }
    @Override
    public void onOcrResult(int resultId, String text, String language) {
        owner.onResult(text, language);
        owner.engine.stop();
    }

}
