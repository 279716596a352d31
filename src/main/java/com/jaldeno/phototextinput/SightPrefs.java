/*
 * Saves the sight's inner size in default shared preferences under sight_w and sight_h. Saving
 * first measures the sight, then stores the total minus twice the crop on each axis. Loading turns
 * the stored size back into centred margins passed to updateSight, limited by the current totals.
 * saveSightSizeIfPreview saves only in PREVIEW mode.
 */
package com.jaldeno.phototextinput;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// хранение размеров прицела
class SightPrefs {
    final SightOverlay controller;

    SightPrefs(SightOverlay controller) {
        this.controller = controller;
    }

    void saveSightSize() {
        controller.measureSight();
        int width = controller.sightRect.totalWidth - controller.sightRect.cropX * 2;
        int height = controller.sightRect.totalHeight - controller.sightRect.cropY * 2;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(controller.host.context.getApplicationContext());
        settings.edit().putInt("sight_w", width).putInt("sight_h", height).commit();
    }

    void saveSightSizeIfPreview() {
        UiMode mode = controller.host.uiModeManager.getUiMode();
        boolean previewReady = (UiMode.PREVIEW == mode);
        if (previewReady)
            saveSightSize();
    }

    void loadSightSize() {
        int width, height;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(controller.host.context.getApplicationContext());
        width = settings.getInt("sight_w", -1);
        height = settings.getInt("sight_h", -1);
        // Nothing stored yet, shown by the -1 default. The code uses a left margin of 20 and a top
        // margin of half the height minus 40; for example, totalHeight 800 gives 360.
        if (width == -1 || height == -1) {
            int marginLeft = 20;
            int marginTop = controller.sightRect.totalHeight / 2 - 40;
            controller.updateSight(marginLeft, marginTop);
        } else {
            // The stored size is capped to the current totals, then centred. For example, a total
            // width of 1080 with a stored width of 600 gives a margin of 240.
            height = Math.min(height, controller.sightRect.totalHeight);
            width = Math.min(width, controller.sightRect.totalWidth);
            int marginLeft = (controller.sightRect.totalWidth - width) / 2;
            int marginTop = (controller.sightRect.totalHeight - height) / 2;
            // After the caps the margins are already non-negative. This bound also covers a
            // negative stored size: width -100 on 1080 gives a margin of 590, which is cut to 540.
            marginLeft = Math.max(0, Math.min(controller.sightRect.totalWidth / 2, marginLeft));
            marginTop = Math.max(0, Math.min(controller.sightRect.totalHeight / 2, marginTop));
            controller.updateSight(marginLeft, marginTop);
        }
    }
}
