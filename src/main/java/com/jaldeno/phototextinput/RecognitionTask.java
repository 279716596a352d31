/*
 * Task given to ImageProcessor; it runs recognition on the first file passed, in the language
 * selected in the chooser at run time.
 */
package com.jaldeno.phototextinput;

import java.io.File;

class RecognitionTask implements VarargsTask {
    final PictureSaver saver;

    RecognitionTask(PictureSaver saver) {
        this.saver = saver;
    }

    @Override
    public Object execute(Object... args) {
        // The arguments array must itself be a File[]; an Object[] holding files fails the cast.
        return doInBackground((File[])args);
    }
    public Void doInBackground(File... files) {
        saver.cameraManager.controller.recognitionController.recognize(files[0],
            saver.cameraManager.controller.languageChooser.currentLanguage()
        );
        return null;
    }
}
