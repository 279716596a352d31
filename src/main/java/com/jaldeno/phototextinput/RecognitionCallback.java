package com.jaldeno.phototextinput;

public interface RecognitionCallback {
    /**
     * TesseractTask always passes 0 as requestId, and passes error text in place of a result.
     */
    void onOcrResult(int requestId, String text, String lang);
}
