/*
 * Runs a PhotoTextController panel as an ordinary activity instead of an input method. The
 * controller is obtained during field initialisation with an ActivityResultHandler. onCreate
 * inflates its view once and passes it languages from the launching intent; onResume attaches the
 * view and starts input, and onPause finishes it. Layout button clicks and key presses are
 * forwarded to the controller.
 */
package com.jaldeno.phototextinput;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public class PhotoTextActivity extends Activity {
    View contentView;

    ResultCallback listener = new ActivityResultHandler(this);
    /**
     * Fields initialise in declaration order, so listener already exists when the controller is
     * created, before onCreate runs.
     */
    protected PanelView controller = PhotoTextController.getInstance(this, listener);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("########", "\n\n\n################33 onCreate");
        // A window feature must be requested before any content is set, so this comes before
        // inflation and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.d("$$$$$$$$$$$$", "{ $$$$$$$$$$$$$$$$$$$ PhotoText.doCreateInputView $$$$$$$$$$$$$$$$$$$$$$$$~~ { time=" + System.currentTimeMillis());
        // Inflated once here and attached on each onResume.
        contentView = controller.inflate(getLayoutInflater());
        Log.d("$$$$$$$$$$$$", "} $$$$$$$$$$$$$$$$$$$ PhotoText.doCreateInputView $$$$$$$$$$$$$$$$$$$$$$$$~~ } time=" + System.currentTimeMillis());
        final Intent i = getIntent();
        // Any of these extra names may carry a whitespace-separated language list; the first
        // non-empty one is used.
        controller.setLanguages(getExtraLanguages(i, "languages", "langs", "language", "lang"));
    }

    @Override
    protected void onPause() {
        Log.d("########", "\n\n\n################33 onPause");
        super.onPause();
        // Input is finished on each pause and started again in onResume.
        controller.onFinishInput(false);
    }

    @Override
    protected void onResume() {
        Log.d("########", "\n\n\n################33 onResume");
        super.onResume();
        Log.d("$$$$$$$$$$$$", "{ $$$$$$$$$$$$$$$$$$$ PhotoText.doStartInputView $$$$$$$$$$$$$$$$$$$$$$$$~~ { time=" + System.currentTimeMillis());
        setContentView(contentView);
        // No EditorInfo exists outside an input method, so null is passed.
        controller.onStartInput(null, false);
        Log.d("$$$$$$$$$$$$", "} $$$$$$$$$$$$$$$$$$$ PhotoText.doStartInputView $$$$$$$$$$$$$$$$$$$$$$$$~~ } time=" + System.currentTimeMillis());
    }

    // Handlers for onClick events, from XML.
    public void onButtonPhoto(View view) {
        Log.d("########", "\n\n\n################33 onButtonPhoto");
        controller.onButtonPhoto(view);
    }

    public void onButtonOk(View view) {
        Log.d("########", "\n\n\n################33 onButtonOk");
        controller.onButtonOk(view);
    }

    public void onButtonCancel(View view) {
        Log.d("########", "\n\n\n################33 onButtonCancel");
        controller.onButtonCancel(view);
    }

    public void onButtonLanguage(View view) {
        Log.d("########", "\n\n\n################33 onButtonLanguage");
        controller.onButtonLanguage(view);
    }

    public void onButtonLight(View view) {
        Log.d("########", "\n\n\n################33 onButtonLight");
        controller.onButtonLight(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean handled = controller.onKey(keyCode, event);
        return (!handled) ? super.onKeyDown(keyCode, event) : handled;
    }

    // Returns the first extra among the variants whose value differs from the current one.
    private static String findExtra(String current, Intent intent, String... variants) {
        String result = current;
        // With a null intent the start value comes back unchanged.
        if (intent != null) {
            for (String ex : variants) {
                // Each variant starts from current and keeps it when the extra is absent, so only
                // a value that differs ends the search.
                String next = current;
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    next = extras.getString(ex);
                    if (next == null) {
                        next = current;
                    }
                }
                // With a null start the first non-null value wins; otherwise the first value
                // unequal to current wins.
                if (current == null) {
                    if (next != null) {
                        current = next;
                        break;
                    }
                } else {
                    if (!current.equals(next)) {
                        current = next;
                        break;
                    }
                }
            }
            result = current;
        }
        return result;
    }

    private static String[] getExtraLanguages(Intent intent, String... variants) {
        String[] result = null;
        // Starting from "" makes findExtra return the first non-empty extra; if there is none, ""
        // comes back and the result is null.
        final String value = findExtra("", intent, variants);
        if (value != null && !"".equals(value)) {
            // Splits on single whitespace characters. Example: "eng fra" gives {"eng", "fra"}, and
            // two spaces in a row give an empty entry between them.
            result = value.split("\\s");
        }
        return result;
    }
}
