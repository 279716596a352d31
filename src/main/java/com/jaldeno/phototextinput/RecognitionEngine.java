package com.jaldeno.phototextinput;

import android.content.Context;

/**
 * Recognition backend contract. recognize takes the saved image path, a language and a
 * left/top/right/bottom rectangle, and reports through the callback.
 */
public interface RecognitionEngine {
    public int getProgress();

    public void recognize(String imagePath, String language, int left, int top, int right, int bottom, RecognitionCallback callback);

    public void init(final Context ctx);

    public void stop();

    public void start();
}
