/*
 * Reports whether any OCR language is installed. It looks up the tessdata directories once and
 * reuses that list, but scans it for languages on every call.
 */
package com.jaldeno.phototextinput;

import java.io.File;

class OcrDataChecker {
    private File[] cachedFiles;
    final TitleActivity activity;

    OcrDataChecker(TitleActivity activity) {
        this.activity = activity;
        cachedFiles = null;
    }

    boolean hasOcrData() {
        if (cachedFiles == null) {
            cachedFiles = TessDataFiles.getTessDataDirs(activity);
        }
        return !TessDataFiles.findInstalledLanguages(cachedFiles).isEmpty();
    }
}
