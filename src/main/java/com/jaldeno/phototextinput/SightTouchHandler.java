/*
 * Turns one- and two-finger gestures on the preview into new crop margins for the sight frame.
 * handleTouch dispatches each MotionEvent. A finger going down re-detects the gesture mode from
 * the finger count and positions, and a move recomputes viewX and viewY. A finger lifting while
 * others stay defers re-detection to the next move, and the last finger lifting returns to
 * WAITING. deltaX and deltaY, set at gesture start, keep the frame from jumping to the fingers,
 * and every position applyPosition computes is mirrored into the top-left half and kept short of
 * the centre.
 */
package com.jaldeno.phototextinput;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class SightTouchHandler {
    /**
     * Milliseconds a press must last in WAITING before onTouchStart is called.
     */
    final int threshold = 100;
    /**
     * In view pixels; SightOverlay reads them after an accepted event.
     */
    int viewX, viewY; // cache last known position
    TouchMode mode = TouchMode.WAITING;
    /**
     * Correction added to finger coordinates so the frame keeps its distance from the fingers
     * during a drag.
     */
    int deltaX, deltaY;
    /**
     * Set when one of several fingers lifts; the next move re-detects the mode with the remaining
     * pointers.
     */
    boolean pendingRelease = false;
    SightTouchHandler() {

    }

    boolean handleTouch(View quadrant1, MotionEvent event, SightSizes rect) {
        boolean res = true;
        int action = event.getActionMasked();
        // Depends on timing, not on the action: any event of a press longer than 100 ms while
        // waiting calls the no-op hook.
        if (mode == TouchMode.WAITING && (event.getEventTime() - event.getDownTime()) > threshold) {
            onTouchStart(event, quadrant1, rect);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onPointerDown(event, true, quadrant1, rect);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event, false, quadrant1, rect);
                break;
            case MotionEvent.ACTION_MOVE:
                // a pointer was released earlier: re-detect the gesture before moving
                if (pendingRelease) {
                    onGestureEnd(event, quadrant1, rect);
                }
                applyPosition(event, quadrant1, rect);
                break;
            case MotionEvent.ACTION_UP:
                onPointerUp(event, true, quadrant1, rect);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event, false, quadrant1, rect);
                break;
            default:
                Log.d("PhotoText", "onTouch: ignoring " + action);
                res = false;
        }
        // Even handled events report false while waiting or when the finger layout is unusable, so
        // SightOverlay leaves the quadrants alone.
        if (mode == TouchMode.WAITING || mode == TouchMode.TOOMANY) {
            res = false;
        }
        return res;
    }

    // nullop
    public void onTouchStart(MotionEvent event, View quadrant1, SightSizes rect) {
    }

    /**
     * Re-detects the mode from the current pointers and recomputes offsets against the current
     * frame. Called on every finger down and on the first move after a partial release.
     */
    public void onGestureEnd(MotionEvent event, View quadrant1, SightSizes rect) {
        mode = detectMode(event, quadrant1, rect);
        computeOffsets(event, quadrant1, rect);
        pendingRelease = false;
    }

    TouchMode detectMode(MotionEvent event, View quadrant1, SightSizes rect) {
        TouchMode mode;
        int fingers = event.getPointerCount();
        switch (fingers) {
            case 1:
                mode = TouchMode.SIMPLE;
                break;
            case 2:
                // xm and ym are the centre of the root. xMinusSize and yMinusSize are the distance
                // from the frame edge to the centre, which is half the frame size.
                int xm = rect.totalWidth / 2;
                int ym = rect.totalHeight / 2;
                int xMinusSize = xm - rect.cropX;
                int yMinusSize = ym - rect.cropY;
                int eventX0 = Math.round(event.getX(0));
                int eventX1 = Math.round(event.getX(1));
                int eventY0 = Math.round(event.getY(0));
                int eventY1 = Math.round(event.getY(1));
                int deltaX = eventX1 - eventX0;
                int deltaY = eventY1 - eventY0;
                int ratio = 4;
                // Fingers whose connecting line lies within a 1:4 slope band count as diagonal.
                // dx=100 with dy=50 gives 100<200 and 50<400, so DIAGONAL. dx=100 with dy=20 fails
                // 100<80 and falls through to the tests against the centre lines.
                if ((Math.abs(deltaX) < Math.abs(deltaY) * ratio)
                        && (Math.abs(deltaY) < Math.abs(deltaX) * ratio)) {
                    mode = TouchMode.DIAGONAL;
                } else if ((eventX0 - xm) * (eventX1 - xm) < 0
                        // 1-2 on different sides of xm
                        && (Math.abs(eventY0 - eventY1) < yMinusSize / 2)
                        ) {
                    // HORIZONTAL drag
                    mode = TouchMode.HORIZONTAL;
                } else if ((eventY0 - ym) * (eventY1 - ym) < 0
                        // 1-2 on different sides of ym
                        && (Math.abs(eventX0 - eventX1) < xMinusSize / 2)
                        ) {
                    // VERTICAL drag
                    mode = TouchMode.VERTICAL;
                } else if ((eventX0 - xm) * (eventX1 - xm) < 0
                        // 1-2 on different sides of xm
                        && (eventY0 - ym) * (eventY1 - ym) < 0
                        // 1-2 on different sides of ym
                        ) {
                    // Fingers straddling both centre lines, but too far apart on the other axis
                    // for the two tests above, still resize both axes.
                    mode = TouchMode.DIAGONAL;
                } else if ((eventX0 - xm) * (eventX1 - xm) > 0
                        // 1&2 on same side of xm
                        && (eventY0 - ym) * (eventY1 - ym) < 0
                        // 1-2 on different sides of ym
                        ) {
                    // VERTICAL drag
                    mode = TouchMode.VERTICAL;
                } else if ((eventX1 - xm) * (eventX0 - xm) < 0
                        // 1-2 on different sides of xm
                        && (eventY0 - ym) * (eventY1 - ym) > 0
                        // 1&2 on same side of ym
                        ) {
                    // HORIZONTAL drag
                    mode = TouchMode.HORIZONTAL;
                } else {
                    // Fingers that fail the slope test and sit both in one quadrant, or exactly on
                    // a centre line where a product is 0, match no rule, so the gesture is
                    // ignored.
                    mode = TouchMode.TOOMANY;
                }
                break;
            default:
                // Three or more fingers are never used for resizing.
                mode = TouchMode.TOOMANY;

        }
        return mode;
    }

    // Run on pointer-down events and gesture ends
    private void computeOffsets(MotionEvent event, View quadrant1, SightSizes rect) {
        // Offsets are cleared first, so applyPosition places the frame from the raw finger
        // positions.
        deltaX = 0;
        deltaY = 0;
        applyPosition(event, quadrant1, rect);
        switch (mode) {
            // One finger gets an offset that pulls it to the nearest frame edge. With cropX=100,
            // width 1000 and a finger at x=850, clampX gives 900 and deltaX=50, so later moves
            // track that edge.
            case SIMPLE:
                int eventX = Math.round(event.getX());
                int eventY = Math.round(event.getY());
                int newX = clampX(eventX, rect);
                int newY = clampY(eventY, rect);
                deltaX = newX - eventX;
                deltaY = newY - eventY;
                break;
            default:
                // For two fingers, the offset is the gap between the position just computed from
                // the finger spread and its nearest edge. applyPosition adds it to the spread on
                // later moves.
                deltaX = viewX - clampX(viewX, rect);
                deltaY = viewY - clampY(viewY, rect);
        }
        // After a gesture starts the cached position equals the current margins, so nothing moves
        // until the next applyPosition.
        viewX = rect.cropX;
        viewY = rect.cropY;
    }

    private void resetOffsets() {
        deltaX = 0;
        deltaY = 0;
    }

    /**
     * Returns whichever side edge is nearer to x, left at cropX or right at totalWidth - cropX;
     * ties go to the left.
     */
    private int clampX(int x, SightSizes rc) {
        int starVertX = rc.cropX;
        int endVertX = rc.totalWidth - rc.cropX;

        if (Math.abs(x - starVertX) > Math.abs(x - endVertX)) {
            return endVertX;
        } else {
            return starVertX;
        }
    }


    /**
     * Same rule for the top and bottom edges; ties go to the top.
     */
    private int clampY(int y, SightSizes rc) {
        int startHorizontY = rc.cropY;
        int endHorizontY = rc.totalHeight - rc.cropY;

        if (Math.abs(y - startHorizontY) > Math.abs(y - endHorizontY)) {
            return endHorizontY;
        } else {
            return startHorizontY;
        }
    }

    /**
     * Each new finger re-detects mode and offsets, then positions the frame at once.
     */
    void onPointerDown(MotionEvent event, boolean down, View quadrant1, SightSizes rect) {
        if (down) {
            resetOffsets();
        }
        onGestureEnd(event, quadrant1, rect);
        applyPosition(event, quadrant1, rect);
    }

    void onPointerUp(MotionEvent event, boolean up, View quadrant1, SightSizes rect) {
        if (up) {
            // release mode; all fingers lifted up
            mode = TouchMode.WAITING;
        } else {
            // postpone real actions until next move
            pendingRelease = true;
        }
    }

    /**
     * Computes new margins for the current mode. In WAITING the cached position is left as is.
     */
    void applyPosition(MotionEvent event, View quadrant1, SightSizes rect) {
        if (mode != TouchMode.WAITING) {
            int xm = rect.totalWidth / 2;
            int ym = rect.totalHeight / 2;
            int pointerCount = event.getPointerCount();
            // One finger: the finger position plus offset, kept inside the root.
            if (pointerCount == 1 && mode == TouchMode.SIMPLE) {
                viewX = Math.round(event.getX()) + deltaX;
                viewY = Math.round(event.getY()) + deltaY;
                viewX = Math.max(0, Math.min(rect.totalWidth, viewX));
                viewY = Math.max(0, Math.min(rect.totalHeight, viewY));
            } else if (pointerCount == 2 && (mode == TouchMode.HORIZONTAL || mode == TouchMode.VERTICAL || mode == TouchMode.DIAGONAL)) {
                // Half the finger spread on each axis. Fingers at x=200 and x=600 give
                // eventdx=200, and with width 1000 (xm=500) and deltaX 0, viewX becomes 300.
                int eventdx = Math.round(Math.abs(event.getX(0) - event.getX(1)) / 2f);
                int eventdy = Math.round(Math.abs(event.getY(0) - event.getY(1)) / 2f);
                //divide by 2, because we have a corner for a center and need a delta from corner to the snippet center
                viewX = xm - (eventdx + deltaX);
                viewY = ym - (eventdy + deltaY);
                viewX = Math.max(0, Math.min(viewX, rect.totalWidth));
                viewY = Math.max(0, Math.min(viewY, rect.totalHeight));
                if (mode == TouchMode.VERTICAL) {
                    // VERTICAL - only the vertical component changes
                    viewX = rect.cropX;
                } else if (mode == TouchMode.HORIZONTAL) {
                    // HORIZONTAL - only the horizontal component changes
                    viewY = rect.cropY;
                }
            } else {
                // ignore
                viewX = rect.cropX;
                // A finger count that does not match the mode, such as one finger left in a
                // two-finger mode, keeps both current margins.
                viewY = rect.cropY;
            }

            // Gravity - mirror positions past the center
            if (viewX * 2 > rect.totalWidth) {
                // The frame is symmetric and viewX is its left margin, so with width 1000 a
                // position of 700 becomes 300.
                viewX = rect.totalWidth - viewX;
            }
            if (viewY * 2 > rect.totalHeight) {
                viewY = rect.totalHeight - viewY;
            }
            // Gravity margins
            int gravityMarginVertical = Math.min(xm, ym) / 16;
            // Margins stop a sixteenth of the smaller half-size short of the centre. For
            // 1000x1600, xm=500, ym=800 and the margin is 31, so viewX stays in 0..469 and viewY
            // in 0..769.
            viewX = Math.max(0, Math.min(xm - gravityMarginVertical, viewX));
            viewY = Math.max(0, Math.min(ym - gravityMarginVertical, viewY));
        }
    }

    int getViewX(){
        return viewX;
    }
    int getViewY(){
        return viewY;
    }
}
