/*
 * States of the app's UI, from unpacking OCR data to done.
 */
package com.jaldeno.phototextinput;

enum UiMode {
    NONE,
    UNPACKING, UNPACKING_DONE,
    PREVIEW, NO_CAMERA_ERROR,
    OCR_PROGRESS, RESULT_READY,
    DONE
}
