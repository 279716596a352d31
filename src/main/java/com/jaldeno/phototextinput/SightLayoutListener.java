/*
 * One-shot layout callback. Once the root view has been measured, it copies the measured width and
 * height into the sight rectangle. It then has SightPrefs load the saved sight size, which relies
 * on those totals.
 */
package com.jaldeno.phototextinput;

import android.util.Log;
import android.view.ViewTreeObserver;

// размеры прицела
class SightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SightOverlay controller;

    SightLayoutListener(SightOverlay controller) {
        this.controller = controller;
    }

    public void onGlobalLayout() {
        // нужно сделать, иначе метод будет вызываться постоянно
        controller.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // The totals must be set before loadSightSize, which caps and centres the sight against
        // them.
        controller.sightRect.totalWidth = controller.rootView.getMeasuredWidth();
        controller.sightRect.totalHeight = controller.rootView.getMeasuredHeight();
        controller.sightPrefs.loadSightSize();
        Log.d("PhotoText", "onGlobalLayout totalWidth=" + controller.sightRect.totalWidth + " totalHeight=" + controller.sightRect.totalHeight + " x=" + controller.sightRect.cropY+" y="+controller.sightRect.cropX);
    }
}
