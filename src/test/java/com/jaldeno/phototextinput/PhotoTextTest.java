/*
 * Runs PhotoTextActivity under Robolectric as another app would start it. setUp registers a back
 * camera and routes bindService for OCRServiceA to that service's binder in this process. start
 * builds the activity from an Intent, waits for PREVIEW, creates the preview surface and reports
 * focus. photo then presses the camera button, reports capture focus and waits for RESULT_READY.
 * The tests control what the camera sees through PhotoCameraShadow's static fields and check the
 * result intent and code, the licence dialog for German, lines added on the start screen, language
 * cycling and its persistence, camera loss while paused, and the torch button.
 */
package com.jaldeno.phototextinput;

import static org.junit.Assert.assertArrayEquals;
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
import android.view.inputmethod.EditorInfo;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import store.billing.StoreBilling;

/**
 * PhotoTextActivity as another app starts it: photo, recognition in the OCR service, result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = PhotoCameraShadow.class)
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
        // Extras come as key/value pairs, so an odd count would index past the end of the array.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return start(intent);
    }

    private PhotoTextActivity start(Intent intent) throws Exception {
        // setup runs the activity through create, start, resume and visible before the helper
        // waits for PREVIEW.
        PhotoTextActivity activity = Robolectric.buildActivity(PhotoTextActivity.class, intent).setup().get();
        PhotoTextController c = (PhotoTextController) activity.controller;
        TestSupport.waitUntil(() -> c.uiModeManager.getUiMode() == UiMode.PREVIEW);
        SurfaceView preview = activity.findViewById(R.id.camera_preview);
        // Every surfaceCreated callback registered on the preview's holder is called by hand,
        // which lets the preview start; focus is then reported on the camera the controller
        // opened.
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
        // The second focus report is the one that lets the capture go ahead; recognition then runs
        // in the OCR service until RESULT_READY.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        TestSupport.waitUntil(() -> c.uiModeManager.getUiMode() == UiMode.RESULT_READY);
    }

    /** The shown result text starts below every shown status line. */
    private static void assertResultBelowStatus(PhotoTextActivity activity) {
        // Idles the main looper so layout is finished before screen positions are read.
        shadowOf(getMainLooper()).idle();
        View result = activity.findViewById(R.id.output_text);
        assertEquals(View.VISIBLE, result.getVisibility());
        int[] at = new int[2];
        result.getLocationOnScreen(at);
        int top = at[1];
        // For each status view, the bottom edge (its top plus its height) must not reach below the
        // result's top. Hidden views are skipped, although their location is still read.
        for (int id : new int[] { R.id.title, R.id.instructions, R.id.demo, R.id.evaluation, R.id.demo_restriction,
                R.id.languageinfo }) {
            View status = activity.findViewById(id);
            status.getLocationOnScreen(at);
            if (status.isShown())
                assertTrue(activity.getResources().getResourceEntryName(id), at[1] + status.getHeight() <= top);
        }
    }

    @Test
    public void photoThenOkReturnsTextInCallersLanguage_cancelReturnsCanceled_imeOffersAll() throws Exception {
        // German is installed and saved as the last choice, but the caller's "languages" extra
        // limits the choice to eng alone.
        installGerman(app);
        PhotoTextController.getInstance(app, null).languagePersistence.saveLanguage("deu");
        PhotoCameraShadow.text = "COFFEE 17";
        // "WORLD" is drawn near the top, outside the sight's band, so only the middle line shows
        // up in the result.
        PhotoCameraShadow.above = "WORLD";
        PhotoTextActivity activity = start("languages", "eng");
        PhotoTextController c = (PhotoTextController) activity.controller;
        assertArrayEquals(new String[] { "eng" }, c.languageChooser.languages);
        assertEquals("eng", ((Button) activity.findViewById(R.id.languagebutton)).getText().toString());
        photo(activity);
        assertResultBelowStatus(activity);
        activity.findViewById(R.id.okbutton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The result carries the recognized text and the language it was read in.
        assertEquals("COFFEE 17", result.getStringExtra("text"));
        assertEquals("eng", result.getStringExtra("language"));
        RemoteOCR engine = (RemoteOCR) ((PhotoTextController) activity.controller).recognitionController.engine;
        // After OK, the connection the remote engine used appears among the unbound service
        // connections.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(engine.connection));

        PhotoTextActivity second = start("lang", "eng");
        // Cancel finishes the activity with RESULT_CANCELED.
        second.findViewById(R.id.cancelbutton).performClick();
        assertTrue(second.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());

        // The input method, starting input next in this process, offers every installed language.
        PhotoTextInputMethod ime = Robolectric.setupService(PhotoTextInputMethod.class);
        ime.onCreateInputView();
        ime.onStartInputView(new EditorInfo(), false);
        TestSupport.waitUntil(() -> c.uiModeManager.getUiMode() != UiMode.UNPACKING);
        // With no caller limiting the choice, every installed language is offered: German from
        // installGerman, and English.
        assertArrayEquals(new String[] { "deu", "eng" }, c.languageChooser.languages);
    }

    /** Puts Debian's German data where a download of the language puts it. */
    static void installGerman(Application app) throws Exception {
        // Copies a traineddata file from the machine running the test into filesDir/tessdata,
        // replacing any earlier copy, so the test needs that source file present.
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

        // Without the deu_ocr purchase, OK keeps the activity open and shows the buy dialog while
        // the demo restriction stays visible.
        activity.findViewById(R.id.okbutton).performClick();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.ready_buy_text), shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.demo_restriction).getVisibility());
        assertResultBelowStatus(activity);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The dialog's positive button starts LanguageDataActivity with start_purchase naming the
        // product deu_ocr.
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageDataActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("deu_ocr", buy.getStringExtra("start_purchase"));

        // Once deu_ocr is owned, the same OK returns the camera's default text "HELLO 42" with
        // language deu.
        StoreBilling.setOwned("deu_ocr", true);
        activity.findViewById(R.id.okbutton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("HELLO 42", shadowOf(activity).getResultIntent().getStringExtra("text"));
        assertEquals("deu", shadowOf(activity).getResultIntent().getStringExtra("language"));
    }

    /** The start screen's Photo button, a photo of the text in PhotoTextActivity, OK, the result back. */
    private void photoFromStartScreen(TitleActivity title, String text) throws Exception {
        PhotoCameraShadow.text = text;
        TitleTest.button(title, R.string.photo_button).performClick();
        // The start screen launches PhotoTextActivity for a result; its intent starts the activity
        // here, and the result is fed back through receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(title).getNextStartedActivityForResult();
        // Also takes this launch off the plain started-activity list, so it does not show up in
        // later reads.
        shadowOf(title).getNextStartedActivity();
        PhotoTextActivity activity = start(started.intent);
        photo(activity);
        activity.findViewById(R.id.okbutton).performClick();
        shadowOf(title).receiveResult(started.intent, shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
    }

    @Test
    public void startScreenAddsEachPhotoAsALine_blankPhotoAddsNothing() throws Exception {
        TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
        photoFromStartScreen(title, "QUIET RIVER 7");
        // The first photo fills the empty text box with a single line.
        assertEquals("QUIET RIVER 7", title.textBox.getText().toString());
        photoFromStartScreen(title, "GREEN TEA 8");
        // Each later photo is appended after a newline.
        assertEquals("QUIET RIVER 7\nGREEN TEA 8", title.textBox.getText().toString());
        assertEquals(View.VISIBLE, title.findViewById(R.id.clear).getVisibility());

        photoFromStartScreen(title, "");
        // An empty photo adds no line, and the clear button stays visible.
        assertEquals("QUIET RIVER 7\nGREEN TEA 8", title.textBox.getText().toString());
        assertEquals(View.VISIBLE, title.findViewById(R.id.clear).getVisibility());
    }

    @Test
    public void languageButtonCyclesAndKeepsChoice() throws Exception {
        installGerman(app);
        // The "languages" extra "eng deu" offers both languages, starting with eng.
        ActivityController<PhotoTextActivity> first = Robolectric.buildActivity(PhotoTextActivity.class,
                new Intent(app, PhotoTextActivity.class).putExtra("languages", "eng deu"));
        PhotoTextActivity activity = first.setup().get();
        PhotoTextController c = (PhotoTextController) activity.controller;
        TestSupport.waitUntil(() -> c.uiModeManager.getUiMode() == UiMode.PREVIEW);
        Button language = activity.findViewById(R.id.languagebutton);
        // Each click moves to the next offered language and wraps around: eng, deu, eng, deu.
        String[] order = { "eng", "deu", "eng", "deu" };
        assertEquals(order[0], language.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.demo).getVisibility());
        for (int i = 1; i < order.length; i++) {
            language.performClick();
            assertEquals(order[i], language.getText().toString());
        }
        // The demo notice, hidden while eng was chosen, shows once the loop ends on deu.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.demo).getVisibility());
        Camera camera = c.cameraManager.camera;
        first.pause().stop().destroy();
        // Destroying the activity releases the camera it held.
        assertTrue(shadowOf(camera).isReleased());

        PhotoTextActivity again = start();
        // A new activity started without extras opens on deu, the last language chosen.
        assertEquals("deu", ((Button) again.findViewById(R.id.languagebutton)).getText().toString());
    }

    /** Another app takes the camera while the panel is paused: resuming, then the photo and OK buttons, do no harm. */
    @Test
    public void cameraTakenWhilePausedLeavesPhotoAndOkButtonsHarmless() throws Exception {
        ActivityController<PhotoTextActivity> controller = Robolectric.buildActivity(PhotoTextActivity.class,
                new Intent(app, PhotoTextActivity.class)).setup();
        PhotoTextActivity activity = controller.get();
        PhotoTextController c = (PhotoTextController) activity.controller;
        TestSupport.waitUntil(() -> c.uiModeManager.getUiMode() == UiMode.PREVIEW);
        SurfaceView preview = activity.findViewById(R.id.camera_preview);
        shadowOf(preview).getFakeSurfaceHolder().getCallbacks().forEach(cb -> cb.surfaceCreated(preview.getHolder()));
        assertTrue(c.cameraManager.isPreviewRunning());
        // busy makes Camera.open throw, so the resume after pause ends in NO_CAMERA_ERROR.
        PhotoCameraShadow.busy = true;
        controller.pause().resume();
        assertEquals(UiMode.NO_CAMERA_ERROR, c.uiModeManager.getUiMode());
        activity.findViewById(R.id.camerabutton).performClick();
        activity.findViewById(R.id.okbutton).performClick();
        // After the camera and OK buttons are pressed, the mode is back at PREVIEW and no preview
        // is running.
        assertEquals(UiMode.PREVIEW, c.uiModeManager.getUiMode());
        assertFalse(c.cameraManager.isPreviewRunning());
    }

    @Test
    public void lightButtonSwitchesTorch() throws Exception {
        PhotoTextActivity plain = start();
        // Without torch among the supported flash modes, the light button stays hidden.
        assertEquals(View.GONE, plain.findViewById(R.id.flashlightbutton).getVisibility());
        plain.finish();

        // With torch set, the camera shadow adds "torch" to the supported flash modes, so the
        // button shows.
        PhotoCameraShadow.torch = true;
        PhotoTextActivity activity = start();
        PhotoTextController c = (PhotoTextController) activity.controller;
        ImageButton light = activity.findViewById(R.id.flashlightbutton);
        assertEquals(View.VISIBLE, light.getVisibility());
        // Each press toggles the light: the first turns the torch on with the on icon, the next
        // sets it off, and the third turns it on again.
        int[] icons = { R.drawable.light_on64, R.drawable.light_off64, R.drawable.light_on64 };
        String[] modes = { "torch", "off", "torch" };
        for (int i = 0; i < icons.length; i++) {
            light.performClick();
            assertEquals(icons[i], shadowOf(light.getDrawable()).getCreatedFromResId());
            assertEquals(modes[i], c.cameraManager.camera.getParameters().getFlashMode());
        }
        photo(activity);
        // After a photo is taken, the button shows the off icon.
        assertEquals(R.drawable.light_off64, shadowOf(light.getDrawable()).getCreatedFromResId());
    }
}
