package com.jaldeno.phototextinput;

import java.io.File;

class TempImageFile {

    final PhotoTextController host;
    TempImageFile(PhotoTextController controller) {
        host = controller;
    }


    /**
     * Obtains the temporary image file in the app's private files directory.
     */
    public File getTempImageFile() {
        // Always the same name, so each capture overwrites the last one.
        return host.context.getFileStreamPath("img.tmp");
    }
}
