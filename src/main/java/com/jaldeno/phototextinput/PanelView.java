package com.jaldeno.phototextinput;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;

/**
 * Hooks for a panel hosted by the input method: inflating, starting and finishing input, the
 * languages to offer, keys, and the photo, OK, cancel, language and light buttons.
 */
interface PanelView {
    public View inflate(LayoutInflater inflater);
    public void onButtonPhoto(View view);
    public void onStartInput(EditorInfo editorInfo, boolean restarting);
    public void onFinishInput(boolean finishingInput);
    /**
     * Takes any number of strings.
     */
    public void setLanguages(String ... args);
    public boolean onKey(int keyCode, KeyEvent event);
    public void onButtonOk(View view);
    public void onButtonCancel(View view);
    public void onButtonLanguage(View view);
    public void onButtonLight(View view);
}
