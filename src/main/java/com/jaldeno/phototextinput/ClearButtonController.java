/*
 * Keeps the undo, clear and restore buttons in step with the text box. attach looks up the views
 * and registers a text watcher, whose edits call updateButtons, and detach unregisters it.
 * updateButtons asks clearHelper whether the box is blank and asks stateSaver whether added text
 * is present. wasCleared and needsUpdate survive activity recreation through saveState and
 * restoreState.
 */
package com.jaldeno.phototextinput;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

// механика кнопок очистки
class ClearButtonController {
    View undoButton;
    View clearButton;
    View restoreButton;
    /**
     * Blank state as of the last visibility update, compared with the new state so unchanged
     * states skip the view updates.
     */
    boolean wasCleared;
    /**
     * While true, updateButtons reapplies visibilities even if the blank state has not changed.
     */
    boolean needsUpdate;
    // изменение текста
    private TextWatcher watcher;

    final TitleActivity activity;
    private final String keyPrefix;
    private final String keyWasCleared;
    private final String keyNeedsUpdate;

    ClearButtonController(TitleActivity activity) {
        this.activity = activity;
        needsUpdate = true;
        watcher = new TextChangeWatcher(this);

        // Bundle keys for the two flags share this prefix.
        keyPrefix = "ta.crua.";
        keyWasCleared = keyPrefix + "wacl";
        keyNeedsUpdate = keyPrefix + "isfr";
    }

    // связывание с экранными интерфейсами
    public void attach() {
        undoButton = activity.findViewById(R.id.clear);
        clearButton = activity.findViewById(R.id.clear2);
        restoreButton = activity.findViewById(R.id.restore);
        needsUpdate = true; // calling updateButtons() possibly with changed text
        activity.textBox.addTextChangedListener(watcher);
    }

    // отвязывание от интерфейсов
    public void detach() {
        activity.textBox.removeTextChangedListener(watcher);
    }

    // корректировка состояний кнопок в зависимости от текста
    final void updateButtons() {
        Editable text = activity.textBox.getText();
        boolean cleared = activity.clearHelper.isBlank(text);
        boolean restoreable = !cleared && activity.stateSaver.hasAddedText(text);
        // Exactly one button ends up visible. If the box is blank, only restore is shown. If it
        // holds added text, only undo is shown. Otherwise only clear is shown.
        if (wasCleared != cleared || needsUpdate) {
            undoButton.setVisibility(cleared ? View.GONE :
                    restoreable ? View.VISIBLE : View.GONE);
            clearButton.setVisibility(cleared ? View.GONE :
                    restoreable ? View.GONE : View.VISIBLE);
            restoreButton.setVisibility(cleared ? View.VISIBLE : View.GONE);
            wasCleared = cleared;
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        wasCleared = BundleHelper.get(savedInstanceState, keyWasCleared, wasCleared);
        needsUpdate = BundleHelper.get(savedInstanceState, keyNeedsUpdate, needsUpdate);
    }

    public void saveState(Bundle outState) {
        BundleHelper.put(outState, keyNeedsUpdate, needsUpdate);
        BundleHelper.put(outState, keyWasCleared, wasCleared);
    }
}
