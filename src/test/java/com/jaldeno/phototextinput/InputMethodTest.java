/*
 * Runs PhotoTextInputMethod under Robolectric the way the system would, typing into a plain
 * EditText. setUp makes bindService for OCRServiceI return that service's binder in this process,
 * and creates the input method. It then gives the input method an inflater based on its own
 * context, privileged operations that count hide requests, a window token and its input view.
 * startInput begins a session on the EditText with the cursor at a marked spot, shows the panel,
 * and waits until the preview is focused. The hides counter keeps growing across every session
 * within one test.
 */
package com.jaldeno.phototextinput;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.hardware.Camera;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;

/**
 * PhotoTextInputMethod as the input-method system runs it, writing into an EditText.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = PhotoCameraShadow.class)
public class InputMethodTest {
    /**
     * The application context creates the EditText and provides the inflater that setUp clones
     * into the input method's own context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PhotoTextInputMethod ime;
    private View panel;
    /**
     * The input method's controller, cast so the tests can reach its UI mode, camera manager and
     * recognition controller.
     */
    private PhotoTextController c;
    private EditText edit;
    /** Hide requests the system got from the input method. */
    private int hides;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        // Registers camera info for id 0, facing back, so the camera shadow has a camera to open.
        PhotoCameraShadow.addBackCamera();
        // bindService for OCRServiceI's component gets the binder from a service set up in this
        // process, so recognition runs through that service's binder interface.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OCRServiceI.class),
                Robolectric.setupService(OCRServiceI.class).onBind(null));
        ime = Robolectric.setupService(PhotoTextInputMethod.class);
        // On a device the service's own context inflates its views (Robolectric lends it the
        // application's), so android:onClick finds the input method's handlers.
        ReflectionHelpers.setField(ime, "mInflater", LayoutInflater.from(app).cloneInContext(ime));
        // The system's privileged operations, as it hands them to the input method when it binds.
        IInputMethodPrivilegedOperations ops = (IInputMethodPrivilegedOperations) Proxy.newProxyInstance(
                IInputMethodPrivilegedOperations.class.getClassLoader(),
                new Class<?>[] { IInputMethodPrivilegedOperations.class }, (proxy, method, args) -> {
                    // Counts each hideMySoftInput call, so a test can tell how many sessions ended
                    // with the panel hidden.
                    if (method.getName().equals("hideMySoftInput"))
                        hides++;
                    // Each CompletableFuture argument is completed with null, so a caller waiting
                    // on the system's answer is not left waiting.
                    if (args != null)
                        for (Object arg : args)
                            if (arg instanceof CompletableFuture)
                                ((CompletableFuture<Object>) arg).complete(null);
                    // asBinder answers with a new Binder so it is never null; every other method
                    // returns null.
                    return method.getName().equals("asBinder") ? new Binder() : null;
                });
        ((InputMethodPrivilegedOperations) ReflectionHelpers.getField(ime, "mPrivOps")).set(ops);
        // The panel is created first, but the window receives it only after the token below is
        // set.
        panel = ime.onCreateInputView();
        // The window token the system hands in; the system shows the panel when input starts.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mWindow"), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        ime.setInputView(panel);
        // This is the controller object whose UI mode the helpers poll and whose recognition
        // controller takes results directly.
        c = (PhotoTextController) ime.controller;
        edit = new EditText(app);
    }

    /** Starts input into the EditText holding the text, with the cursor at the mark '|'. */
    private void startInput(String field) throws Exception {
        // For "Order:|please" the field gets "Order:please", and indexOf gives 6, the cursor
        // position where the bar stood.
        edit.setText(field.replace("|", ""));
        // Each argument must hold one '|'; without one, indexOf gives -1, which setSelection
        // rejects.
        edit.setSelection(field.indexOf('|'));
        EditorInfo info = new EditorInfo();
        // The EditText fills info while it creates the connection, so both describe the same
        // field.
        InputConnection connection = edit.onCreateInputConnection(info);
        // doStartInput runs with restarting false, as for a new session; the explicit show that
        // follows is what makes the panel appear.
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, ime, "doStartInput",
                ClassParameter.from(InputConnection.class, connection), ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        ((InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface())
                .showSoftInputWithToken(InputMethod.SHOW_EXPLICIT, null, new Binder(), null);
        // The preview surface is only touched once the controller has reached PREVIEW.
        TestSupport.waitUntil(() -> c.uiModeManager.getUiMode() == UiMode.PREVIEW);
        SurfaceView preview = panel.findViewById(R.id.camera_preview);
        // Every surfaceCreated callback registered on the preview's holder is called by hand,
        // which lets the camera preview start.
        shadowOf(preview).getFakeSurfaceHolder().getCallbacks().forEach(cb -> cb.surfaceCreated(preview.getHolder()));
        Camera camera = c.cameraManager.camera;
        // Reports a successful autofocus on the camera the controller opened, so a session starts
        // with the preview focused.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
    }

    @Test
    public void photoThenOkCommitsText_cancelOnlyHides() throws Exception {
        // The camera shadow draws this text across the middle of the photo it returns.
        PhotoCameraShadow.text = "COFFEE 17";
        startInput("Order:|please");
        // The photo button asks for focus before capturing; the focus reported next lets
        // takePicture run, and the shadow posts the JPEG to the main looper.
        panel.findViewById(R.id.camerabutton).performClick();
        Camera camera = c.cameraManager.camera;
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // Recognition runs in the OCR service; RESULT_READY means the text is waiting for OK.
        TestSupport.waitUntil(() -> c.uiModeManager.getUiMode() == UiMode.RESULT_READY);
        panel.findViewById(R.id.okbutton).performClick();
        // The result goes in at the cursor with a space on each side: "Order:" + " COFFEE 17 " +
        // "please".
        assertEquals("Order: COFFEE 17 please", edit.getText().toString());
        // OK commits the text and also hides the panel once.
        assertEquals(1, hides);

        startInput("kept|");
        // Cancel leaves the field unchanged, but it still hides the panel, so hides reaches 2.
        panel.findViewById(R.id.cancelbutton).performClick();
        assertEquals("kept", edit.getText().toString());
        assertEquals(2, hides);
    }

    @Test
    public void spacingRulesAndUnboughtLanguage() throws Exception {
        // Each row holds a field, a result and the expected text. "ab|cd" gets spaces on both
        // sides. "ab |" already has a space before the cursor and nothing after it, so it gets no
        // extra space. "|cd" gets none at the start, and the trailing newline in "XY\n" needs no
        // space.
        String[][] cases = { { "ab|cd", "XY", "ab XY cd" }, { "ab |", "XY", "ab XY" }, { "|cd", "XY\n", "XY\ncd" } };
        for (String[] k : cases) {
            startInput(k[0]);
            // The result is fed straight to the recognition controller, skipping the camera and
            // the OCR service.
            c.recognitionController.onResult(k[1], "eng");
            panel.findViewById(R.id.okbutton).performClick();
            // The field string is the failure message, so a failure names the case that broke.
            assertEquals(k[0], k[2], edit.getText().toString());
        }
        // Three commits gave three hides.
        assertEquals(3, hides);

        startInput("ab|");
        // German is not owned here, so OK commits nothing, shows the demo restriction and leaves
        // the panel up; hides stays at 3.
        c.recognitionController.onResult("Hallo", "deu");
        panel.findViewById(R.id.okbutton).performClick();
        assertEquals("ab", edit.getText().toString());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.demo_restriction).getVisibility());
        assertEquals(3, hides);
    }
}
