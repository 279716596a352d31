package com.jaldeno.phototextinput;

import android.util.Log;

/**
 * Runnable object for performing OCR on the service's Handler thread.
 */
class OcrTask implements Runnable {

    // arguments of OCRServiceStub.process()
    final OcrBinder binder;
    /**
     * Holds the "languages" argument passed to process().
     */
    final String imagePath;
    final String langCode;
    final int x;
    final int y;
    final int width;
    final int height;
    final IOCRServiceCallback callback;

    OcrTask(OcrBinder binder, String imagePath, String langCode, int x, int y, int width, int height, IOCRServiceCallback callback) {
        this.binder = binder;
        this.imagePath = imagePath;
        this.langCode = langCode;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }
    
    /**
     * Starts the engine, recognizes image.
     */
    @Override
    public void run() {
        // Called before every recognition. The "ocr{" log pairs with "}ocr" in OcrResultCallback
        // to bracket one run.
        OcrService.engine.start();
        Log.d("ocrSrv", "\n\n\n\n######### ocr{");
        // The result goes back to the client through OcrResultCallback.
        OcrService.engine.recognize(imagePath, langCode, x, y, width, height, new OcrResultCallback(binder.service, callback));
    }
}
