package com.jaldeno.phototextinput;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;

/**
 * Hooks for a panel hosted by the input method: inflating, starting input, enabling, status text,
 * keys, and attach, detach, show and hide of its view.
 */
interface PanelView {
    public View inflate(LayoutInflater inflater);
    public void setContentView(View view);
    public void onStartInput(EditorInfo editorInfo, boolean restarting);
    public void setEnabled(boolean enabled);
    /**
     * Takes any number of strings.
     */
    public void setStatusText(String ... args);
    public boolean onKey(int keyCode, KeyEvent event);
    public void onAttach(View view);
    public void onDetach(View view);
    public void onShow(View view);
    public void onHide(View view);
}
