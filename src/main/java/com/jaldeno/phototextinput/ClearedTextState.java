/*
 * Remembers the last text cleared from the activity's text box, so one clear action can both empty
 * the box and bring the text back. onClear picks its case using stateSaver's view of appended
 * text. clearedText is carried across recreation in a Bundle.
 */
package com.jaldeno.phototextinput;

import android.os.Bundle;

class ClearedTextState {
    final TitleActivity activity;
    private String clearedText;
    private final String keyLastClearedText;

    ClearedTextState(TitleActivity activity) {
        this.activity = activity;
        // Starts empty, so isBlank answers false until something has been cleared.
        clearedText = "";
        keyLastClearedText = "ta.cra.last_cleared_text";
    }

    // true, если текст пустой и есть очищенный текст для восстановления
    boolean isBlank(CharSequence s) {
        int len = s.length();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                if (!Character.isWhitespace(s.charAt(i)))
                    return false;
            }
        }
        // Any non-whitespace character has already returned false. A whitespace-only or empty box
        // counts as blank only if the remembered text has content. For example, an empty box with
        // clearedText "  " gives false.
        return clearedText.trim().length() > 0;
    }

    void onClear() {
        String text = activity.textBox.getText().toString();
        // Cases, checked in order. A blank box gets the remembered text back. Text with an added
        // part is remembered in full, then shown without that part. Text that is wholly added is
        // dropped and not remembered. Any other text is remembered and the box is emptied.
        if (isBlank(text))
            activity.textBox.setText(clearedText);
        else if (activity.stateSaver.hasAddedText(text)) {
            clearedText = text;
            activity.textBox.setText(activity.stateSaver.removeAddedText(text));
        } else if (activity.stateSaver.isAddedText(text)) {
            activity.textBox.setText("");
            activity.stateSaver.reset();
        } else {
            activity.stateSaver.reset();
            clearedText = text;
            activity.textBox.setText("");
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        clearedText = BundleHelper.get(savedInstanceState, keyLastClearedText, clearedText);
    }

    public void saveState(Bundle outState) {
        BundleHelper.put(outState, keyLastClearedText, clearedText);
    }
}
