/*
 * Keeps an on/off flag for the photo-text input method, set only by activate and deactivate and
 * read through isActive. It can also hand input back to the previously used input method.
 */
package com.jaldeno.phototextinput;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

class ImeController {
    
    final PhotoTextInputMethod method;
    /**
     * The same object as method, typed as InputMethodService for system-service and window access.
     */
    InputMethodService inputService;
    private boolean active;

    ImeController(PhotoTextInputMethod method) {
        this.method = method;
        this.inputService = this.method;
    }
    
    public boolean isActive() {
        return active;
    }
    
    final void deactivate() {
        active = false;
    }
    
    final void activate() {
        active = true;
    }
    
    /**
     * Switches to previous input method (if possible).
     */
    final void switchToPreviousInputMethod() {
        try {
            // The token of the input method's window identifies this input method to
            // InputMethodManager. Any failure, including a null window, is logged and swallowed.
            InputMethodManager inputMethodService = (InputMethodManager)inputService.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodService.switchToLastInputMethod(inputService.getWindow().getWindow().getAttributes().token);
        } catch (Throwable ex) {
            Log.e("PhotoTextInputMethod", "cannot set the previous input method:");
            ex.printStackTrace();
        }
    }

}
