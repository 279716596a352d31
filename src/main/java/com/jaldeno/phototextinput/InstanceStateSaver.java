package com.jaldeno.phototextinput;

import android.os.Bundle;

/**
 * Remembers the text that the last recognition added to the box.
 */
class InstanceStateSaver {
    final TitleActivity activity;
    private String addedText;
    private final String keyAddedText;

    InstanceStateSaver(TitleActivity activity) {
        this.activity = activity;
        addedText = "";
        keyAddedText = "ta.iss.added_text";
    }

    void setAddedText(String text) {
        addedText = text;
    }

    // the text holds the added text and something besides
    boolean hasAddedText(CharSequence text) {
        return addedText.length() > 0 && text.toString().contains(addedText) && !isAddedText(text);
    }

    // the text is only the added text
    boolean isAddedText(CharSequence text) {
        return addedText.length() > 0 && text.toString().trim().equals(addedText.trim());
    }

    String removeAddedText(String text) {
        int start = text.lastIndexOf(addedText);
        return start < 0 ? text : text.substring(0, start) + text.substring(start + addedText.length());
    }

    void reset() {
        addedText = "";
    }

    public void restoreState(Bundle savedInstanceState) {
        addedText = BundleHelper.get(savedInstanceState, keyAddedText, addedText);
    }

    public void saveState(Bundle outState) {
        BundleHelper.put(outState, keyAddedText, addedText);
    }
}
