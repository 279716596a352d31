/*
 * One test starts the app the way its hosts do and saves each screen as a PNG. It builds
 * TitleActivity from a launcher intent, then creates PhotoTextInputMethod as a service and asks it
 * for its input view. It fakes surface creation and a successful autofocus, lays the panel out at
 * 360 x 640, and draws both views into bitmaps. Native graphics mode makes the drawing produce
 * real pixels.
 */
package com.jaldeno.phototextinput;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host: TitleActivity as the launcher does, PhotoTextInputMethod as the
 * input-method system does, with one back camera; writes each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The fake back camera must exist before any screen opens a camera.
        PhotoCameraShadow.addBackCamera();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.jaldeno.phototextinput", TitleActivity.class.getName());
        TitleActivity title = Robolectric.buildActivity(TitleActivity.class, launcher).setup().get();
        shadowOf(getMainLooper()).idle();
        save(title.getWindow().getDecorView(), "title");

        PhotoTextInputMethod ime = Robolectric.setupService(PhotoTextInputMethod.class);
        View panel = ime.onCreateInputView();
        ime.onStartInputView(new EditorInfo(), false);
        SurfaceView preview = panel.findViewById(R.id.camera_preview);
        // Robolectric creates no real surface, so surfaceCreated is called on every registered
        // callback, which lets the controller start the preview.
        shadowOf(preview).getFakeSurfaceHolder().getCallbacks().forEach(c -> c.surfaceCreated(preview.getHolder()));
        Camera camera = ((PhotoTextController) ime.controller).cameraManager.camera;
        // A successful autofocus callback, then idling, lets the work that follows focusing run
        // before the panel is drawn.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        shadowOf(getMainLooper()).idle();
        // The input view is attached to no window, so it is measured and laid out by hand at the
        // configured size. Without this its size would be 0 by 0 and createBitmap would throw.
        panel.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 360, 640);
        save(panel, "ime");
    }

    private static void save(View view, String name) throws Exception {
        // Uses the view's laid-out size, so the view must already have a nonzero width and height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The folder is relative to the working directory, and an existing folder is fine.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
