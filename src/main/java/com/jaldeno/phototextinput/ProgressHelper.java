/*
 * Holds a reference to its TitleActivity and has no behavior of its own.
 */
package com.jaldeno.phototextinput;

class ProgressHelper {
    final TitleActivity activity;

    ProgressHelper(TitleActivity activity) {
        this.activity = activity;
    }
}
