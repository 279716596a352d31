/*
 * Runs the photo-text panel as an input method, always fullscreen with the extract view hidden. An
 * ImeController helper is deactivated whenever the view is created or input starts, and activated
 * by the OK and Cancel buttons. When the view finishes while the helper is active, it switches
 * back to the previous input method. Other buttons and all keys go straight to the controller.
 */
package com.jaldeno.phototextinput;

import android.inputmethodservice.InputMethodService;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

public class PhotoTextInputMethod extends InputMethodService {

    ResultCallback listener = new ImeResultHandler(this);
    protected PanelView controller = PhotoTextController.getInstance(this, listener);
    private ImeController helper = new ImeController(this);

    @Override
    public boolean onEvaluateInputViewShown() {
        // Always shows the input view, even in cases where the framework would otherwise hide it,
        // such as with a hardware keyboard.
        return true;
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        Log.d("$$$$$$$$$$$$", "$$$$$$$$$$$$$$$$$$$ PhotoText.onEvaluateFullscreenMode $$$$$$$$$$$$$$$$$$$$$$$$~~");
        return true;
    }

    @Override
    public void onUpdateExtractingVisibility(EditorInfo ei) {
        Log.d("$$$$$$$$$$$$", "$$$$$$$$$$$$$$$$$$$ PhotoText.onUpdateExtractingVisibility $$$$$$$$$$$$$$$$$$$$$$$$~~");
        // Hides the extract text area that fullscreen mode would otherwise show above the panel.
        setExtractViewShown(false);
    }

    @Override
    public View onCreateInputView() {
        // Resets the helper, so a new view switches input methods on finish only after OK or
        // Cancel.
        helper.deactivate();

        Log.d("$$$$$$$$$$$$", "{ $$$$$$$$$$$$$$$$$$$ PhotoText.onCreateInputView $$$$$$$$$$$$$$$$$$$$$$$$~~ { time=" + System.currentTimeMillis());
        View contentView = controller.inflate(getLayoutInflater());
        Log.d("$$$$$$$$$$$$", "} $$$$$$$$$$$$$$$$$$$ PhotoText.onCreateInputView $$$$$$$$$$$$$$$$$$$$$$$$~~ } time=" + System.currentTimeMillis());
        return contentView;
    }


    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        // Reset again here, because input can restart without the view being recreated.
        helper.deactivate();
        // Offers every installed language, not the list an activity's caller asked for.
        controller.setLanguages();

        Log.d("$$$$$$$$$$$$", "{ $$$$$$$$$$$$$$$$$$$ PhotoText.onStartInputView $$$$$$$$$$$$$$$$$$$$$$$$~~ { time=" + System.currentTimeMillis());
        controller.onStartInput(editorInfo, restarting);
        Log.d("$$$$$$$$$$$$", "} $$$$$$$$$$$$$$$$$$$ PhotoText.onStartInputView $$$$$$$$$$$$$$$$$$$$$$$$~~ } time=" + System.currentTimeMillis());
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        Log.d("$$$$$$$$$$$$", "{ $$$$$$$$$$$$$$$$$$$ PhotoText.onFinishInputView(finishingInput=" + finishingInput + ") $$$$$$$$$$$$$$$$$$$$$$$$~~ { time=" + System.currentTimeMillis());
        controller.onFinishInput(finishingInput);

        // Only after OK or Cancel, which activate the helper, does finishing hand input back to
        // the previous input method.
        if (helper.isActive()) {
            helper.switchToPreviousInputMethod();
        }
        Log.d("$$$$$$$$$$$$", "} $$$$$$$$$$$$$$$$$$$ PhotoText.onFinishInputView $$$$$$$$$$$$$$$$$$$$$$$$~~ } time=" + System.currentTimeMillis());
    }

    // Handlers for onClick events, from XML.
    public void onButtonPhoto(View view) {
        controller.onButtonPhoto(view);
    }

    public void onButtonOk(View view) {
        // Activated before the controller handles the click, marking that finishing the view
        // should switch input methods back.
        helper.activate();

        controller.onButtonOk(view);
    }

    public void onButtonCancel(View view) {
        helper.activate();

        controller.onButtonCancel(view);
    }

    public void onButtonLanguage(View view) {
        controller.onButtonLanguage(view);
    }

    public void onButtonLight(View view) {
        controller.onButtonLight(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean handled = controller.onKey(keyCode, event);
        return (!handled) ? super.onKeyDown(keyCode, event) : handled;
    }


}
