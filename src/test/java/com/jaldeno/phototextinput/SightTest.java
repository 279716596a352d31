package com.jaldeno.phototextinput;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The sight frame: finger gestures on the panel and its saved size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoCameraShadow.class, qualifiers = "w360dp-h640dp")
public class SightTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        PhotoCameraShadow.addBackCamera();
    }

    private ActivityController<PhotoTextActivity> start() throws Exception {
        ActivityController<PhotoTextActivity> ac = Robolectric.buildActivity(PhotoTextActivity.class,
                new Intent(app, PhotoTextActivity.class)).setup();
        PhotoTextController c = (PhotoTextController) ac.get().controller;
        TestSupport.waitUntil(() -> c.uiModeManager.getUiMode() == UiMode.PREVIEW && c.sightOverlay.sightRect.totalWidth > 0);
        return ac;
    }

    /** A touch event with the pointers at the x, y pairs. */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /** Sends the gesture to the panel and returns the sight's left and top margins as drawn. */
    private static String gesture(PhotoTextController c, MotionEvent... events) {
        View root = c.sightOverlay.rootView;
        for (MotionEvent e : events)
            root.dispatchTouchEvent(e);
        return margins(c);
    }

    private static String margins(PhotoTextController c) {
        View root = c.sightOverlay.rootView;
        return root.findViewById(R.id.sightq2).getLayoutParams().width + ","
                + root.findViewById(R.id.sightq1).getLayoutParams().height;
    }

    @Test
    public void oneFingerDragsCornerMirroredAndKeptOffCentre() throws Exception {
        PhotoTextController c = (PhotoTextController) start().get().controller;
        // 360 x 640 panel: no saved size gives margins 20 and 640 / 2 - 40.
        assertEquals("20,280", margins(c));
        // The finger holds the corner where it touched it, 3 and 4 px away.
        assertEquals("60,230", gesture(c, touch(MotionEvent.ACTION_DOWN, 23, 284), touch(MotionEvent.ACTION_MOVE, 63, 234)));
        // Past the centre the corner is mirrored: 297 becomes 360 - 297.
        assertEquals("63,230", gesture(c, touch(MotionEvent.ACTION_MOVE, 300, 234)));
        // At the centre the margins stop 180 / 16 = 11 px short of it.
        assertEquals("169,309", gesture(c, touch(MotionEvent.ACTION_MOVE, 183, 321)));
        // Lifting the finger ends the drag.
        assertEquals("169,309", gesture(c, touch(MotionEvent.ACTION_UP, 40, 40), touch(MotionEvent.ACTION_MOVE, 40, 40)));
    }

    @Test
    public void twoFingersResizeAroundCentre() throws Exception {
        PhotoTextController c = (PhotoTextController) start().get().controller;
        // Across the vertical centre line, level: only the width changes.
        assertEquals("50,280", gesture(c, touch(MotionEvent.ACTION_DOWN, 80, 320),
                touch(SECOND_DOWN, 80, 320, 280, 320), touch(MotionEvent.ACTION_MOVE, 110, 330, 250, 330),
                touch(SECOND_UP, 110, 330, 250, 330), touch(MotionEvent.ACTION_UP, 110, 330)));
        // Across the horizontal centre line, one above the other: only the height changes.
        assertEquals("50,260", gesture(c, touch(MotionEvent.ACTION_DOWN, 180, 200),
                touch(SECOND_DOWN, 180, 200, 180, 440), touch(MotionEvent.ACTION_MOVE, 190, 180, 190, 460),
                touch(SECOND_UP, 190, 180, 190, 460), touch(MotionEvent.ACTION_UP, 190, 180)));
        // Diagonal spread: both change.
        assertEquals("40,250", gesture(c, touch(MotionEvent.ACTION_DOWN, 100, 240),
                touch(SECOND_DOWN, 100, 240, 260, 400), touch(MotionEvent.ACTION_MOVE, 90, 230, 270, 410),
                touch(SECOND_UP, 90, 230, 270, 410), touch(MotionEvent.ACTION_UP, 90, 230)));
        // Both fingers in one corner: not a sight gesture.
        assertEquals("40,250", gesture(c, touch(MotionEvent.ACTION_DOWN, 30, 30),
                touch(SECOND_DOWN, 30, 30, 60, 35), touch(MotionEvent.ACTION_MOVE, 10, 10, 90, 40)));
    }

    @Test
    public void sizeSavedOnPhotoAndCentredOnNextLayout() throws Exception {
        ActivityController<PhotoTextActivity> first = start();
        PhotoTextController c = (PhotoTextController) first.get().controller;
        SurfaceView preview = first.get().findViewById(R.id.camera_preview);
        shadowOf(preview).getFakeSurfaceHolder().getCallbacks().forEach(cb -> cb.surfaceCreated(preview.getHolder()));
        shadowOf(c.cameraManager.camera).invokeAutoFocusCallback(true, c.cameraManager.camera);
        gesture(c, touch(MotionEvent.ACTION_DOWN, 23, 284), touch(MotionEvent.ACTION_MOVE, 63, 234),
                touch(MotionEvent.ACTION_UP, 63, 234));
        first.get().findViewById(R.id.camerabutton).performClick();
        first.pause().stop().destroy();

        // The 240 x 180 sight on a 400 x 600 panel.
        RuntimeEnvironment.setQualifiers("w400dp-h600dp");
        c = (PhotoTextController) start().get().controller;
        assertEquals("80,210", margins(c));
    }
}
