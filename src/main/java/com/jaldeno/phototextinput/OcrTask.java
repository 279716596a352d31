/*
 * Carries one recognition request from OcrBinder.process to the service's handler. When run, it
 * starts the shared engine and hands it the image, language and overlay geometry, together with an
 * OcrResultCallback that relays the outcome to the client.
 */
package com.jaldeno.phototextinput;

import android.util.Log;

/**
 * Runnable object for performing OCR on the service's Handler thread.
 */
class OcrTask implements Runnable {

    // arguments of OCRServiceStub.process()
    final OcrBinder binder;
    final String imagePath;
    final String language;
    /**
     * Margins and overlay sizes reach the engine unchanged, in the order x margin, width, y
     * margin, height.
     */
    final int marginX;
    final int overlayWidth;
    final int marginY;
    final int overlayHeight;
    final IOCRServiceCallback callback;

    OcrTask(OcrBinder binder, String imagePath, String language, int marginX, int overlayWidth, int marginY, int overlayHeight, IOCRServiceCallback callback) {
        this.binder = binder;
        this.imagePath = imagePath;
        this.language = language;
        this.marginX = marginX;
        this.overlayWidth = overlayWidth;
        this.marginY = marginY;
        this.overlayHeight = overlayHeight;
        this.callback = callback;
    }
    
    /**
     * Starts the engine, recognizes image.
     */
    @Override
    public void run() {
        OcrService.engine.start();
        Log.d("ocrSrv", "\n\n\n\n######### ocr{");
        // The outcome is reported through the new OcrResultCallback rather than returned from run.
        OcrService.engine.recognize(imagePath, language, marginX, overlayWidth, marginY, overlayHeight, new OcrResultCallback(binder.service, callback));
    }
}
