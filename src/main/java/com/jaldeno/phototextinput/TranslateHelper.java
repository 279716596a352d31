package com.jaldeno.phototextinput;

import android.content.Intent;
import android.widget.Toast;

/**
 * Hands the box's text to a translation app, or says that none is installed.
 */
class TranslateHelper {
    final TitleActivity activity;
    private boolean available;

    TranslateHelper(TitleActivity activity) {
        this.activity = activity;
    }

    private Intent createIntent() {
        return new Intent(Intent.ACTION_TRANSLATE)
                .putExtra(Intent.EXTRA_TEXT, activity.textBox.getText().toString());
    }

    // finds again whether an installed app answers the intent
    void refresh() {
        available = createIntent().resolveActivity(activity.getPackageManager()) != null;
    }

    void translate() {
        if (available)
            activity.startActivity(createIntent());
        else
            Toast.makeText(activity, R.string.msgNoTranslator, Toast.LENGTH_SHORT).show();
    }
}
