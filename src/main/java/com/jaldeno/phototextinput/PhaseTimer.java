/*
 * Times the OCR phases. markPhase stamps when a phase begins. phasePercent estimates progress
 * within a phase from elapsed time against a fixed per-phase estimate. logTimes writes cumulative
 * and per-phase timings, in milliseconds and as percentages of the total run from phase 0 to phase
 * 3.
 */
package com.jaldeno.phototextinput;

import android.util.Log;

class PhaseTimer {
    final OcrEngine engine;

    private long[] phaseStart;     // timestamp at the beginning of each phase
    private long[] cumulative;     // cumulative time count, starting from OCR launch
    private long[] phaseDuration;  // duration of each phase
    private long[] phaseLimits;    // estimated duration of each phase in milliseconds, used for progress

    PhaseTimer(OcrEngine engine) {
        this.engine = engine;
        phaseStart = new long[4];
        cumulative = new long[4];
        phaseDuration = new long[4];
        phaseLimits = new long[]{0, 5600, 11600, 0,
                0};
    }

    public void markPhase(int phase) {
        // Valid phases are 0 to 3, since the arrays hold four entries.
        phaseStart[phase] = System.currentTimeMillis();
    }

    public int phasePercent(int phase) {
        long estimate = System.currentTimeMillis() - phaseStart[phase];
        // The estimate for phase p is phaseLimits[p+1], so phase 0 uses 5600 ms and phase 1 uses
        // 11600 ms. Callers must pass only 0 or 1, because entries 3 and 4 are 0 and a long
        // division by zero throws. For example, 2800 ms into phase 0 gives 50.
        int ret = (int) ((estimate * 100) / phaseLimits[phase + 1]);
        // Clamped to 0–95, so the time estimate never reports a finished phase. For example, 7000
        // ms into phase 0 gives 125, returned as 95.
        return Math.max(0, Math.min(ret, 95));
    }

    private String formatPercent(long percent) {
        String sign = "";
        if (percent < 0) {
            percent = -percent;
            sign = "-";
        }
        // The input is in tenths of a percent: 257 becomes "25.7%" and -5 becomes "-0.5%".
        return sign + (percent / 10) + "." + (percent % 10) + "%";
    }

    public void logTimes() {
        for (int i = 0; i < 4; i++) {
            // Offsets from the start of phase 0, so cumulative[3] is the total run time.
            cumulative[i] = phaseStart[i] - phaseStart[0];
            phaseDuration[i] = i == 0 ? 0 : phaseStart[i] - phaseStart[i - 1];
        }
        String sCumulative = "milliseconds:";
        String sDurations = "per phase:";
        String pCumulative = "percentage:";
        String pDurations = "per phase:";
        for (int i = 0; i < 4; i++) {
            sCumulative += " " + cumulative[i];
            // Multiplying by 1000 gives tenths of a percent for formatPercent. For example, 1200
            // of 4800 ms gives 250, shown as "25.0%". cumulative[3] must be non-zero.
            pCumulative += " " + formatPercent(cumulative[i] * 1000 / cumulative[3]);

            sDurations += " " + phaseDuration[i];
            pDurations += " " + formatPercent(phaseDuration[i] * 1000 / cumulative[3]);
        }
        Log.i("PhotoTextOCR", sCumulative);
        Log.i("PhotoTextOCR", sDurations);
        Log.i("PhotoTextOCR", pCumulative);
        Log.i("PhotoTextOCR", pDurations);
        Log.i("PhotoTextOCR", "total time spent: " + cumulative[3]);
    }

}
