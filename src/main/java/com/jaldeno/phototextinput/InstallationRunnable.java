package com.jaldeno.phototextinput;

import android.util.Log;

/**
 * InstallGate runs this after unpacking. It reloads the languages, reselects the stored one,
 * applies the caller's languages again, then applies the mode saved by onStartInput.
 */
class InstallationRunnable implements Runnable {
    final UiMode newUIMode;
    final PhotoTextController controller;

    InstallationRunnable(PhotoTextController controller, UiMode mode) {
        this.controller = controller;
        this.newUIMode = mode;
    }

    @Override
    public void run() {
        Log.d("$$$$$$$$$$$$",
            "\n\n$ $$$$$$$$$$$$$$$$$$ PhotoText.onStartInputView() - runAfterInstallation $$$$$$$$$$$$$$$$$$$$$$$$ -- running in a Runnable -- " +
                controller.uiModeManager.getUiMode());

        controller.languageChooser.reloadLanguages();
        controller.languageChooser.indexOfLanguage(controller.languagePersistence.loadLanguage());
        controller.languageChooser.setLanguages(controller.requestedLanguages);

        Log.d("$$$$$$$$$$$$",
            "$ $$$$$$$$$$$$$$$$$$ PhotoText.onStartInputView().runnable $$$$$$$$$$$$$$$$$$$$$$$$ -- running in a Runnable --  new=" +
                newUIMode);
        // The mode is set last, so a switch to PREVIEW starts the camera only with the language
        // list current.
        controller.uiModeManager.setUiMode(newUIMode);
    }
}
