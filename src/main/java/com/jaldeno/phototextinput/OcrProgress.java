/*
 * Merges per-stage progress into one overall percent. Stages 0 and 1 estimate from elapsed time
 * via the engine's PhaseTimer, and later stages read Tesseract's own progress. The raw 0–100 value
 * is scaled into that stage's slice of stageBounds. A lock guards the stage and the API reference
 * shared by the setters and getProgress.
 */
package com.jaldeno.phototextinput;

import com.googlecode.tesseract.android.TessBaseAPI;

class OcrProgress {
    final OcrEngine engine;
    private int[] stageBounds; // left range limits for each stage
    private int currentStage;
    private Object lock;
    TessBaseAPI tessApi;

    OcrProgress(OcrEngine engine) {
        this.engine = engine;
        stageBounds = new int[]{0, 11, 33, 100, 100};
        currentStage = 0;
        lock = new Object();
        tessApi = null;
    }

    public void setTessApi(TessBaseAPI api) {
        synchronized (lock) {
            tessApi = api;
        }
    }

    public void setStage(int stage) {
        synchronized (lock) {
            currentStage = stage;
        }
        engine.phaseTimer.markPhase(stage);
    }

    public void reset() {
        setStage(0);
    }

    public int getProgress() {
        synchronized (lock) {
            int rawPercent = 0;
            if (currentStage < 2)
                rawPercent = engine.phaseTimer.phasePercent(currentStage);
            else if (tessApi != null)
                rawPercent = tessApi.getProgress();
            // currentStage must be 0 to 3 so that currentStage+1 indexes the five-entry table.
            // Stage 3 always yields 100.
            int a = stageBounds[currentStage];
            int b = stageBounds[currentStage + 1];

            // For example, stage 1 at raw 50 gives 11 + 50*22/100 = 22, and stage 2 at raw 50
            // gives 33 + 50*67/100 = 66.
            return a + ((rawPercent * (b - a)) / 100);
        }
    }

}
