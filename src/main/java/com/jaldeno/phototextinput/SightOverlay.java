/*
 * Manages the adjustable crop frame over the camera preview, drawn with four quadrant views.
 * Touches go to SightTouchHandler. Its resulting position sets the height of quadrants 1 and 4 and
 * the width of 2 and 3, and is stored in sightRect as cropX and cropY, which OcrController reads
 * with the root size as the region to recognise. Sizes are measured lazily on the first touch.
 * bindViews also binds the ViewStateManager views and registers a global layout listener.
 */
package com.jaldeno.phototextinput;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class SightOverlay {
    final PhotoTextController host;

    /**
     * Shared with the touch handler: totalWidth and totalHeight are the root size, and cropX and
     * cropY are the left and top margins of the frame. The opposite edges sit at totalWidth -
     * cropX and totalHeight - cropY.
     */
    SightSizes sightRect;
    ViewTreeObserver.OnGlobalLayoutListener mLayoutGlobalListener;
    SightTouchHandler touchHandler;
    SightPrefs sightPrefs;

    View sightQuadrant1;
    View sightQuadrant2;
    View sightQuadrant3;
    View sightQuadrant4;
    View rootView;

    SightOverlay(PhotoTextController controller) {
        this.host = controller;
        sightRect = new SightSizes();
        touchHandler = new SightTouchHandler();
        sightPrefs = new SightPrefs(this);
        mLayoutGlobalListener = new SightLayoutListener(this);
    }

    /**
     * Applies a given margin pair the same way onTouch applies a touch result.
     */
    void updateSight(int xm, int ym) {
        setHeight(sightQuadrant1, ym);
        setWidth(sightQuadrant2, xm);
        setWidth(sightQuadrant3, xm);
        setHeight(sightQuadrant4, ym);
        sightRect.cropX = xm;
        sightRect.cropY = ym;
    }

    void bindViews(View rootView) {
        this.rootView = rootView;
        sightQuadrant1 = rootView.findViewById(R.id.sightq1);
        sightQuadrant2 = rootView.findViewById(R.id.sightq2);
        sightQuadrant3 = rootView.findViewById(R.id.sightq3);
        sightQuadrant4 = rootView.findViewById(R.id.sightq4);
        // Zeroed sizes mark the measurement as pending, so measureSight reads real values on the
        // next touch.
        sightRect.totalWidth = sightRect.totalHeight = sightRect.cropX = sightRect.cropY = 0;
        host.viewStateManager.bindViews(rootView);
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutGlobalListener);
    }


    final void measureSight() {
        // Measures only once. A zero width or height means nothing has been measured yet, and the
        // measured quadrant sizes seed the margins.
        if (sightRect.totalWidth == 0 || sightRect.totalHeight == 0) {
            sightRect.totalWidth = rootView.getMeasuredWidth();
            sightRect.totalHeight = rootView.getMeasuredHeight();
            sightRect.cropX = sightQuadrant2.getMeasuredWidth();
            sightRect.cropY = sightQuadrant1.getMeasuredHeight();
        }
    }

    boolean onTouch(View v, MotionEvent event) {
        measureSight();
        // Quadrants are resized only when the handler accepts the event, but the touch is always
        // consumed.
        if (touchHandler.handleTouch(v, event, sightRect)) {
            int xm = touchHandler.getViewX();
            int ym = touchHandler.getViewY();
            setHeight(sightQuadrant1, ym);
            setWidth(sightQuadrant2, xm);
            setWidth(sightQuadrant3, xm);
            setHeight(sightQuadrant4, ym);
            sightRect.cropX = xm;
            sightRect.cropY = ym;
        }
        return true;
    }


    private void setWidth(View view, int width) {
        // The params are set back so the view picks up the new size and requests a layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    private void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public int getHorizontalOffset() {
        return sightRect.cropX;
    }

    public int getVerticalOffset() {
        return sightRect.cropY;
    }

    public int getRootWidth() {
        return sightRect.totalWidth;
    }

    public int getRootHeight() {
        return sightRect.totalHeight;
    }

}
