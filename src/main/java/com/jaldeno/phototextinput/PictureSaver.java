/*
 * Receives the captured picture and writes its bytes to the temporary image file. It then hands
 * that file to ImageProcessor with one RecognitionTask, reused for every picture, which recognizes
 * the text in the chosen language.
 */
package com.jaldeno.phototextinput;

import android.hardware.Camera;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class PictureSaver implements Camera.PictureCallback {
    final CameraManager cameraManager;
    private VarargsTask task;

    PictureSaver(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        this.task = new RecognitionTask(this);
    }

    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        // Cleared first, so the flag is reset even when saving fails.
        cameraManager.pictureInProgress = false;
        Log.d(PhotoTextController.TAG, "\npicture taken: " + System.currentTimeMillis());

        final File file = cameraManager.controller.tempImageFile.getTempImageFile();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                // Closed in finally, so a failed write still releases the file.
                out.close();
            }
            Log.d(
                PhotoTextController.TAG,
                "@@@ picture saved: " + file.getAbsolutePath() + "  " + System.currentTimeMillis() + "\n\n");

            cameraManager.controller.flashlightController.resetUi();
            Log.d(PhotoTextController.TAG, "@@@ starting recognition...");
            cameraManager.controller.imageProcessor.processTakenImage(file, task);

        } catch(IOException e) {
            // A failed save is only logged; no recognition is started and no mode change is made
            // here.
            e.printStackTrace();
            Log.e(PhotoTextController.TAG, "*** error *** cannot save image to file");
        }
    }
}
