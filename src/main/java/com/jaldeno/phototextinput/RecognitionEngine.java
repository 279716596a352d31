package com.jaldeno.phototextinput;

import android.content.Context;

/**
 * Recognition backend contract. recognize takes the saved image path, a language, the sight's
 * horizontal margin, the overlay's width, the vertical margin and the overlay's height, and reports
 * through the callback.
 */
public interface RecognitionEngine {
    public int getProgress();

    public void recognize(String imagePath, String language, int marginX, int overlayWidth, int marginY, int overlayHeight, RecognitionCallback callback);

    public void init(final Context ctx);

    public void stop();

    public void start();
}
