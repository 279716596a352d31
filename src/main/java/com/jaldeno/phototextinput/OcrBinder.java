package com.jaldeno.phototextinput;

import android.os.Process;

class OcrBinder extends OCRServiceStub {
    
    final OcrService service;
    
    OcrBinder(OcrService service) {
        this.service = service;
    }

    /**
     * Returns the process ID of the OCR service.
     */
    @Override
    public int getPid() {
        return Process.myPid();
    }

    @Override
    public int getProgress() {
        return OcrService.engine.getProgress();
    }

    /**
     * Posts recognition of the picture specified by {@code imagePath}
     * to the service's handler.
     */
    @Override
    public void process(String imagePath, String language, int marginX, int overlayWidth, int marginY, int overlayHeight, IOCRServiceCallback callback) {
        // Binder calls arrive on binder threads. Posting moves engine use onto the handler thread,
        // so calls never run concurrently.
        service.handler.post(new OcrTask(this, imagePath, language, marginX, overlayWidth, marginY, overlayHeight, callback));
    }
}
