package com.jaldeno.phototextinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import store.billing.StoreBilling;

/**
 * PhotoTextActivity as another app starts it: photo, recognition in the OCR service, result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoCameraShadow.class)
public class PhotoTextTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        PhotoCameraShadow.addBackCamera();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OCRServiceA.class),
                Robolectric.setupService(OCRServiceA.class).onBind(null));
    }

    /** Starts the activity with the extras and waits until the preview has focused. */
    private PhotoTextActivity start(String... extras) throws Exception {
        Intent intent = new Intent(app, PhotoTextActivity.class);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        PhotoTextActivity activity = Robolectric.buildActivity(PhotoTextActivity.class, intent).setup().get();
        PhotoTextController c = (PhotoTextController) activity.controller;
        TestSupport.waitUntil(() -> c.uiModeManager.getUiMode() == UiMode.PREVIEW);
        SurfaceView preview = activity.findViewById(R.id.camera_preview);
        shadowOf(preview).getFakeSurfaceHolder().getCallbacks().forEach(cb -> cb.surfaceCreated(preview.getHolder()));
        Camera camera = c.cameraManager.camera;
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        return activity;
    }

    /** Photo button, capture focus, and the recognition through the OCR service. */
    private static void photo(PhotoTextActivity activity) throws Exception {
        PhotoTextController c = (PhotoTextController) activity.controller;
        activity.findViewById(R.id.camerabutton).performClick();
        Camera camera = c.cameraManager.camera;
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        TestSupport.waitUntil(() -> c.uiModeManager.getUiMode() == UiMode.RESULT_READY);
    }

    @Test
    public void photoThenOkReturnsRecognisedText_cancelReturnsCanceled() throws Exception {
        PhotoCameraShadow.above = "WORLD";
        PhotoTextActivity activity = start("languages", "eng");
        photo(activity);
        activity.findViewById(R.id.okbutton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        String text = result.getStringExtra("text");
        assertTrue(text, text.contains("HELLO") && text.contains("42") && !text.contains("WORLD"));
        assertEquals("eng", result.getStringExtra("language"));
        RemoteOCR engine = (RemoteOCR) ((PhotoTextController) activity.controller).recognitionController.engine;
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(engine.connection));

        PhotoTextActivity second = start("lang", "eng");
        second.findViewById(R.id.cancelbutton).performClick();
        assertTrue(second.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
    }

    /** Puts Debian's German data where a download of the language puts it. */
    static void installGerman(Application app) throws Exception {
        File dir = new File(app.getFilesDir(), "tessdata");
        dir.mkdirs();
        Files.copy(new File("/usr/share/tesseract-ocr/5/tessdata/deu.traineddata").toPath(),
                new File(dir, "deu.traineddata").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void germanResultNeedsLicence() throws Exception {
        installGerman(app);
        PhotoTextActivity activity = start("languages", "deu");
        assertEquals("deu", ((Button) activity.findViewById(R.id.languagebutton)).getText().toString());
        photo(activity);

        activity.findViewById(R.id.okbutton).performClick();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.ready_buy_text), shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.demo_restriction).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageDataActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("deu_ocr", buy.getStringExtra("start_purchase"));

        StoreBilling.setOwned("deu_ocr", true);
        activity.findViewById(R.id.okbutton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("text").contains("HELLO"));
        assertEquals("deu", shadowOf(activity).getResultIntent().getStringExtra("language"));
    }

    @Test
    public void languageButtonCyclesAndKeepsChoice() throws Exception {
        installGerman(app);
        ActivityController<PhotoTextActivity> first = Robolectric.buildActivity(PhotoTextActivity.class,
                new Intent(app, PhotoTextActivity.class).putExtra("languages", "eng deu"));
        PhotoTextActivity activity = first.setup().get();
        PhotoTextController c = (PhotoTextController) activity.controller;
        TestSupport.waitUntil(() -> c.uiModeManager.getUiMode() == UiMode.PREVIEW);
        Button language = activity.findViewById(R.id.languagebutton);
        String[] order = { "deu", "eng", "deu", "eng" };
        assertEquals(order[0], language.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.demo).getVisibility());
        for (int i = 1; i < order.length; i++) {
            language.performClick();
            assertEquals(order[i], language.getText().toString());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.demo).getVisibility());
        Camera camera = c.cameraManager.camera;
        first.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());

        PhotoTextActivity again = start();
        assertEquals("eng", ((Button) again.findViewById(R.id.languagebutton)).getText().toString());
    }

    @Test
    public void lightButtonSwitchesTorch() throws Exception {
        PhotoTextActivity plain = start();
        assertEquals(View.GONE, plain.findViewById(R.id.flashlightbutton).getVisibility());
        plain.finish();

        PhotoCameraShadow.torch = true;
        PhotoTextActivity activity = start();
        PhotoTextController c = (PhotoTextController) activity.controller;
        ImageButton light = activity.findViewById(R.id.flashlightbutton);
        assertEquals(View.VISIBLE, light.getVisibility());
        int[] icons = { R.drawable.light_on64, R.drawable.light_off64, R.drawable.light_on64 };
        String[] modes = { "torch", "off", "torch" };
        for (int i = 0; i < icons.length; i++) {
            light.performClick();
            assertEquals(icons[i], shadowOf(light.getDrawable()).getCreatedFromResId());
            assertEquals(modes[i], c.cameraManager.camera.getParameters().getFlashMode());
        }
        photo(activity);
        assertEquals(R.drawable.light_off64, shadowOf(light.getDrawable()).getCreatedFromResId());
    }
}
