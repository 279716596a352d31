/*
 * A recognition engine that starts one TesseractTask per request. init stores the context, start
 * puts progress back to stage 0, and getProgress reads the shared OcrProgress. recognize launches
 * the task only for an existing image file. If the file is missing it just logs, and the callback
 * is not passed on.
 */
package com.jaldeno.phototextinput;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class OcrEngine implements RecognitionEngine {

    Context context;
    PhaseTimer phaseTimer = new PhaseTimer(this);
    OcrProgress progress = new OcrProgress(this);

    public void init(Context ctx) {
        context = ctx;
    }

    public int getProgress() {
        return progress.getProgress();
    }

    public void start() {
        progress.reset();
    }

    public void stop() {}

    public void recognize(String imgPath, String lang, int marginX, int overlayWidth, int marginY, int overlayHeight, RecognitionCallback cb) {
        File file = new File(imgPath);
        if (file.exists())
            new TesseractTask(this, lang, marginX, overlayWidth, marginY, overlayHeight, cb).execute(file);
        else
            Log.d("~~~~~~~~~~~", "*** ERROR *** intermediate OCR data file " + file + " does not exist");
    }
}
