/*
 * Relays one recognition result from the engine to the client callback that came with the request.
 * A RemoteException from that call is only printed and never reaches the engine.
 */
package com.jaldeno.phototextinput;

import android.os.RemoteException;
import android.util.Log;

class OcrResultCallback implements RecognitionCallback {
    
    final OcrService service;
    
    private IOCRServiceCallback callback;

    OcrResultCallback(OcrService service, IOCRServiceCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onOcrResult(int status, String text, String language) {
        Log.d("ocrSrv", "\n\n\n\n######### }ocr");
        try {
            callback.onResult(status, text, language);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
