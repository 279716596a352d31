package com.jaldeno.phototextinput;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Starts PhotoTextActivity and adds the text it returns to the box.
 */
class RecognitionLauncher {
    final TitleActivity activity;

    RecognitionLauncher(TitleActivity activity) {
        this.activity = activity;
    }

    void launch() {
        activity.startActivityForResult(new Intent(activity, PhotoTextActivity.class), 1);
    }

    void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || TextUtils.isEmpty(data.getStringExtra("text")))
            return;
        String text = data.getStringExtra("text");
        if (activity.textBox.length() > 0)
            text = "\n" + text;
        // Remembered before the box changes, so the clear buttons see the new added text.
        activity.stateSaver.setAddedText(text);
        activity.textBox.append(text);
    }
}
