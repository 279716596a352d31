/*
 * Robolectric tests of TitleActivity, the text screen. They cover adding recognised text from a
 * photo, the no-data dialog, the undo, clear and restore buttons, state kept across recreation,
 * share and translate intents, and the help screen's check of whether the input method is enabled.
 * Before each test the app's static state is cleared and a fully set-up activity is built. Buttons
 * are found by their visible text through a depth-first walk of the view tree. Photo results are
 * delivered by hand as PhotoTextActivity's answer.
 */
package com.jaldeno.phototextinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {
    /**
     * Kept so tests can pause, resume or recreate the same activity.
     */
    private ActivityController<TitleActivity> controller;
    private TitleActivity title;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        controller = Robolectric.buildActivity(TitleActivity.class).setup();
        title = controller.get();
    }

    /** The button of the activity's layout that shows the given text. */
    static View button(Activity activity, int textId) {
        // Returns null when no button shows that text, so a missing or renamed label fails as a
        // null pointer on the click.
        return find(activity.getWindow().getDecorView(), activity.getString(textId));
    }

    /**
     * Depth-first in child order; the first Button whose text matches exactly wins, so with
     * duplicate labels the earlier one in the tree is returned.
     */
    private static View find(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Photo button, then PhotoTextActivity answers with the recognised text. */
    private void recognise(String text) {
        // The photo button must start PhotoTextActivity for a result with request code 1. The
        // answer carries the text in the extra named text.
        button(title, R.string.photo_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(title).getNextStartedActivityForResult();
        assertEquals(PhotoTextActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        // The same start is also queued as a plain started activity. Popping it means later
        // getNextStartedActivity checks see only new starts.
        shadowOf(title).getNextStartedActivity();
        shadowOf(title).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("text", text));
    }

    /**
     * The ids map to roles: clear is undo, clear2 is clear and restore is restore. The assertion
     * messages use those role names.
     */
    private void assertButtons(int clear, int clear2, int restore) {
        assertEquals("undo", clear, title.findViewById(R.id.clear).getVisibility());
        assertEquals("clear", clear2, title.findViewById(R.id.clear2).getVisibility());
        assertEquals("restore", restore, title.findViewById(R.id.restore).getVisibility());
    }

    private void click(int id) {
        title.findViewById(id).performClick();
    }

    @Test
    public void photoAddsRecognisedTextOrLeadsToLanguagesWithoutData() {
        // With external storage reported as mounted, the external data folder is also looked at.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        recognise("Hello");
        assertEquals("Hello", title.textBox.getText().toString());

        // Unfinished data in the app's folder is no data, though a later folder lacks the marker.
        TessDataFiles.markUnfinished(title.getFilesDir(), "eng");
        // An empty tessdata folder in the external location is created to stand for that later
        // folder.
        assertTrue(new File(TessDataFiles.getExternalDataDir(title), "tessdata").mkdirs());
        button(title, R.string.photo_button).performClick();
        // Nothing starts because the only English data is marked unfinished.
        assertNull(shadowOf(title).getNextStartedActivity());
        // Deleting the app's tessdata files leaves no data at all, and the next click shows the
        // no-data dialog instead.
        for (File file : new File(title.getFilesDir(), "tessdata").listFiles())
            assertTrue(file.delete());
        button(title, R.string.photo_button).performClick();
        assertNull(shadowOf(title).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title.getString(R.string.msgNoData), shadowOf(dialog).getMessage().toString());
        // The dialog's positive button leads to the language screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(LanguageDataActivity.class.getName(),
                shadowOf(title).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearButtonsUndoClearAndRestore() {
        // A fresh screen shows only clear.
        assertButtons(View.GONE, View.VISIBLE, View.GONE);
        // only added text: emptied, nothing to restore
        recognise("xyz");
        assertButtons(View.GONE, View.VISIBLE, View.GONE);
        click(R.id.clear2);
        assertEquals("", title.textBox.getText().toString());
        assertButtons(View.GONE, View.VISIBLE, View.GONE);
        // text with added text: undo strips the added text
        title.textBox.setText("abc");
        recognise("xyz");
        assertEquals("abc\nxyz", title.textBox.getText().toString());
        // Text added to existing text is joined by a newline, and only undo is offered.
        assertButtons(View.VISIBLE, View.GONE, View.GONE);
        click(R.id.clear);
        assertEquals("abc", title.textBox.getText().toString());
        assertButtons(View.GONE, View.VISIBLE, View.GONE);
        // other text: cleared, restore offered
        click(R.id.clear2);
        assertEquals("", title.textBox.getText().toString());
        // After clearing text that was not added, only restore is offered.
        assertButtons(View.GONE, View.GONE, View.VISIBLE);
        // blank with cleared text: restore brings it back
        title.textBox.setText("  ");
        click(R.id.restore);
        assertEquals("abc", title.textBox.getText().toString());
        assertButtons(View.GONE, View.VISIBLE, View.GONE);
    }

    @Test
    public void textAddedTextAndClearedTextSurviveRecreation() {
        title.textBox.setText("old");
        click(R.id.clear2);
        title.textBox.setText("abc");
        recognise("xyz");

        // Recreation must keep the text, the added part and the cleared text, shown by undo being
        // offered straight away.
        title = controller.recreate().get();
        assertEquals("abc\nxyz", title.textBox.getText().toString());
        assertButtons(View.VISIBLE, View.GONE, View.GONE);
        // Emptying the box offers restore again, and it brings back old, the earlier cleared text,
        // not abc.
        title.textBox.setText("");
        assertButtons(View.GONE, View.GONE, View.VISIBLE);
        click(R.id.restore);
        assertEquals("old", title.textBox.getText().toString());
    }

    @Test
    public void shareAndTranslateHandOnTheText() {
        title.textBox.setText("Hello");
        button(title, R.string.share_button).performClick();
        ShadowActivity.IntentForResult share = shadowOf(title).getNextStartedActivityForResult();
        // The chooser is also queued as a plain start, so it is popped here.
        shadowOf(title).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.intent.getAction());
        Intent send = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Hello", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        button(title, R.string.translate_button).performClick();
        // With no activity handling ACTION_TRANSLATE, a toast is shown and nothing starts.
        assertEquals(title.getString(R.string.msgNoTranslator), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(title).getNextStartedActivity());

        ComponentName translator = new ComponentName("org.example.translator", "org.example.translator.Main");
        shadowOf(title.getPackageManager()).addActivityIfNotPresent(translator);
        IntentFilter filter = new IntentFilter(Intent.ACTION_TRANSLATE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(title.getPackageManager()).addIntentFilterForActivity(translator, filter);
        // The activity is resumed before the second click; the test relies on this to pick up the
        // newly registered translator.
        controller.pause().resume();
        button(title, R.string.translate_button).performClick();
        Intent translate = shadowOf(title).getNextStartedActivity();
        assertEquals(Intent.ACTION_TRANSLATE, translate.getAction());
        assertEquals("Hello", translate.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void helpTellsWhetherTheInputMethodIsEnabled() {
        button(title, R.string.settings_button).performClick();
        assertEquals(LanguageDataActivity.class.getName(),
                shadowOf(title).getNextStartedActivity().getComponent().getClassName());
        button(title, R.string.help_button).performClick();
        Intent help = shadowOf(title).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

        // The input method's id in short component form, as it appears in the
        // enabled-input-methods setting.
        String ime = "com.jaldeno.phototextinput/.PhotoTextInputMethod";
        // Two values for the setting: one lists the app's input method after another keyboard,
        // separated by a colon, and one lists only the other keyboard. A new HelpActivity is built
        // for each value.
        for (String enabled : new String[] {"com.example.keyboard/.Keyboard:" + ime, "com.example.keyboard/.Keyboard"}) {
            Settings.Secure.putString(title.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, enabled);
            HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
            // The expected warning depends on whether the setting value contains the app's id.
            int expected = enabled.contains(ime) ? R.string.help_warning_enabled : R.string.help_warning_not_enabled;
            assertEquals(activity.getString(expected), ((TextView) activity.findViewById(R.id.warning)).getText().toString());
            button(activity, R.string.im_settings_button).performClick();
            // The settings button opens the system input method settings.
            assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }
}
