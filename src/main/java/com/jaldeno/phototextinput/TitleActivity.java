/*
 * Main screen: an edit box with buttons to recognise a photo, share, clear, translate, and open
 * settings or help. Its work is spread over helper objects that are built during field
 * initialisation with this activity. onCreate wires the box, clear buttons and ad, copies bundled
 * tessdata assets and restores helper state, which onSaveInstanceState writes back in the same
 * helper order. Recognition results return through onActivityResult with request code 1.
 */
package com.jaldeno.phototextinput;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;

public class TitleActivity extends Activity {
    /**
     * Assigned in onCreate; onShare sends its current text.
     */
    EditText textBox;

    InstanceStateSaver stateSaver = new InstanceStateSaver(this);
    ClearedTextState clearHelper = new ClearedTextState(this);
    private ClearButtonController clearButtons = new ClearButtonController(this);
    ProgressHelper progressHelper = new ProgressHelper(this);
    private TranslateHelper translator = new TranslateHelper(this);
    private AdController adController = new AdController(this);
    private OcrDataChecker dataChecker = new OcrDataChecker(this);

    RecognitionLauncher recognizer = new RecognitionLauncher(this);

    //<editor-folder desc="Lifecycle-related callbacks">
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PhotoTextRoot", "onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");
        // Only request code 1 goes to the recognizer; the share chooser uses 2, and its result is
        // not acted on.
        if (requestCode == 1) {
            recognizer.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title);
        textBox = (EditText) findViewById(R.id.editbox);
        clearButtons.attach();
        adController.show();

        // Fill-in data directories with supplied data.
        try {
            // Copies the bundled ocrdata/tessdata assets into tessdata on every create; a failure
            // is only printed, and the activity still opens.
            AssetExtractor.extractAssets(this, false, "ocrdata/tessdata", "tessdata");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Restores state only on recreation, in the same order onSaveInstanceState writes it:
        // clearHelper, clearButtons, stateSaver.
        if (savedInstanceState != null) {
            clearHelper.restoreState(savedInstanceState);
            clearButtons.restoreState(savedInstanceState);
            stateSaver.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        clearHelper.saveState(outState);
        clearButtons.saveState(outState);
        stateSaver.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        clearButtons.detach();
        super.onDestroy();
        adController.pause();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        clearButtons.updateButtons();
        translator.refresh();
        adController.hide();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    //</editor-folder>

    // Handlers for onClick events, from XML.
    public void onPhototext(View view) {
        Log.d("PhotoTextRoot", "onPhototext");
        // Without OCR data, the dialog's OK leads toward settings instead of starting recognition.
        if (dataChecker.hasOcrData()) {
            recognizer.launch();
        } else {
            new AlertDialog.Builder(TitleActivity.this)
                    .setMessage(R.string.msgNoData)
                    .setPositiveButton(android.R.string.ok, new SettingsClickListener(this))
                    .show();
        }
    }

    public void onShare(View view) {
        Log.d("PhotoTextRoot", "onShare");
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "OCR result");
        // Puts the box's current text as a CharSequence extra.
        intent.putExtra(Intent.EXTRA_TEXT, textBox.getText());
        intent.setType("text/plain");
        startActivityForResult(Intent.createChooser(intent, getResources().getText(R.string.share_button)), 2);
    }

    public void onClear(View view) {
        Log.d("PhotoTextRoot", "onClear");
        clearHelper.onClear();
    }

    public void onTranslate(View view) {
        Log.d("PhotoTextRoot", "onTranslate");
        translator.translate();
    }

    public void onSettings(View view) {
        Log.d("PhotoTextRoot", "onSettings");
        startActivity(new Intent(getApplicationContext(), LanguageDataActivity.class));
    }

    public void onHelp(View view) {
        Log.d("PhotoTextRoot", "onHelp");
        startActivity(new Intent(getApplicationContext(), HelpActivity.class));
    }
}
