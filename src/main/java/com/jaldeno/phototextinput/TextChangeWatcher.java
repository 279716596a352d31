/*
 * Text listener that ignores the before and during callbacks and calls updateButtons after every
 * edit. Button visibility therefore follows the text box content. ClearButtonController registers
 * and removes it.
 */
package com.jaldeno.phototextinput;

import android.text.Editable;
import android.text.TextWatcher;

class TextChangeWatcher implements TextWatcher {
    final ClearButtonController controller;

    TextChangeWatcher(ClearButtonController controller) {
        this.controller = controller;
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        controller.updateButtons();
    }
}
