/*
 * Hands a captured image file to a caller-supplied VarargsTask by executing it with a one-element
 * array holding that file.
 */
package com.jaldeno.phototextinput;

import android.util.Log;

import java.io.File;

class ImageProcessor {
    final PhotoTextController host;

    ImageProcessor(PhotoTextController host){
        this.host = host;
    }

    public void processTakenImage(File tempImageFile, VarargsTask task) {
        Log.d("~~~~", "~~~~~~~~ processTakenImage(" + tempImageFile.getAbsolutePath() + ", " + task + ")");
            task.execute(new File[]{tempImageFile});

    }

}
