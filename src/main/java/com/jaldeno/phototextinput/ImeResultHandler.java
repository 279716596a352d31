package com.jaldeno.phototextinput;

import android.view.inputmethod.InputConnection;

/**
 * Passes recognition results to the input method.
 * Used by {@link PhotoTextInputMethod}.
 */
class ImeResultHandler implements ResultCallback {
    
    final PhotoTextInputMethod inputMethod;
    
    ImeResultHandler(PhotoTextInputMethod inputMethod) {
        this.inputMethod = inputMethod;
    }
    
    /**
     * Commits passed text.
     */
    @Override
    public void onResult(String text, String extra) {
        InputConnection inputConnection = inputMethod.getCurrentInputConnection();
        // Adds whitespace at the beginning or end of the phrase
        // if that location does not already contain whitespace.
        if (text.length() > 0) {
            boolean prependSpace = false;
            // Null (no text available) or empty (start of the field) means no leading space.
            CharSequence textBeforeCursor = inputConnection.getTextBeforeCursor(1, 0);
            if (textBeforeCursor != null && textBeforeCursor.length() > 0) {
                char prevChar = textBeforeCursor.charAt(0);
                if (!Character.isWhitespace(prevChar)) {
                    prependSpace = true;
                }
            }
            if (prependSpace) {
                text = " " + text;
            }
            // A space is appended only if a non-whitespace character follows the cursor and the
            // text does not already end in whitespace. At the end of the field nothing is
            // appended.
            boolean appendSpace = true;
            CharSequence textAfterCursor = inputConnection.getTextAfterCursor(1, 0);
            if (textAfterCursor != null && textAfterCursor.length() > 0) {
                char nextChar = textAfterCursor.charAt(0);
                if (Character.isWhitespace(nextChar)) appendSpace = false;
                if (Character.isWhitespace(text.charAt(text.length() - 1))) appendSpace = false;
                if (appendSpace) {
                    text = text + " ";
                }
            }
        }
        // Empty text is committed too. Position 1 places the cursor after the inserted text.
        inputConnection.commitText(text, 1);
        // The keyboard hides after every result.
        inputMethod.requestHideSelf(0);
    }
    
    /**
     * Hides self.
     */
    @Override
    public void onCancel() {
        inputMethod.requestHideSelf(0);
    }
    
    /**
     * Offers no purchase and returns false.
     */
    @Override
    public boolean onPurchaseRequired(String language, String langName) {
        return false;
    }
    
}
