/*
 * Runs Tesseract on one image file in the background and hands the resulting text to a callback on
 * the main thread. runOcr turns the EXIF orientation into quarter turns, initializes the API on
 * the installed data folder for the language, crops and rotates the image through
 * setImageCenterRotate, and reports stages to engine.progress along the way. Each failure is
 * turned into text that starts with the internal error prefix rather than thrown, so deliverResult
 * always passes a string, and the API is closed on every path before the text is returned.
 */
package com.jaldeno.phototextinput;

import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.File;
import java.io.IOException;

class TesseractTask extends AsyncTask<File, Void, String> {
    final OcrEngine engine;
    final String language;
    /**
     * Crop margins and overlay sizes, passed unchanged to setImageCenterRotate.
     */
    final int marginX, overlayWidth, marginY, overlayHeight;
    final RecognitionCallback callback;

    TesseractTask(OcrEngine engine, String language, int marginX, int overlayWidth, int marginY, int overlayHeight,
            RecognitionCallback callback) {
        this.engine = engine;
        this.language = language;
        this.marginX = marginX;
        this.overlayWidth = overlayWidth;
        this.marginY = marginY;
        this.overlayHeight = overlayHeight;
        this.callback = callback;
    }

    /**
     * Runs on the background thread. Failures come back as text starting with "***internal
     * error***".
     */
    protected String runOcr(File... files) {
        // Only the first file is read; any further files are ignored.
        File imageFile = files[0];

        // first figure out the image orientation
        int rotate = 0;
        // A missing or unreadable EXIF block is logged and leaves rotate at 0, and recognition
        // still goes ahead.
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());

            int exifRotation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Maps EXIF orientation to quarter turns: e.g. ORIENTATION_ROTATE_270 gives 3, while
            // normal, undefined and flipped orientations give 0.
            switch (exifRotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 1; break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 2; break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 3; break;
                default:
                    rotate = 0; break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("PhotoTextOCR", "~~~~~~ exifOrientation: rotate=" + rotate);

        // Starts as the error prefix, so a throw before getUTF8Text leaves the prefix followed by
        // the exception's message.
        String text = "***internal error*** ";
        TessBaseAPI baseApi = null;

        try {
            Log.d("PhotoTextOCR", "Initializing OCR: " + System.currentTimeMillis());

            baseApi = new TessBaseAPI();
            String tessDataDirPath = TessDataFiles.findInstalledDir(engine.context, language);
            // A missing data directory counts as a failed init, so init is never called with a
            // null path.
            boolean successfullyInitialized = tessDataDirPath != null && baseApi.init(tessDataDirPath, language);
            if (successfullyInitialized) {
                // Stage 1 covers setting the image, stage 2 recognition and stage 3 completion.
                // OcrProgress maps these stages to percent bands.
                engine.progress.setStage(1);
                engine.progress.setTessApi(baseApi);
                Log.d("PhotoTextOCR", "Starting OCR - setImage " + System.currentTimeMillis());

                baseApi.setImageCenterRotate(imageFile, marginX, overlayWidth, marginY, overlayHeight, rotate);
                engine.progress.setStage(2);

                Log.d("PhotoTextOCR", "OCR - recognizing text: " + System.currentTimeMillis());

                text = baseApi.getUTF8Text();
                engine.progress.setStage(3);

                Log.d("PhotoTextOCR", "OCR complete: " + System.currentTimeMillis());
            } else {
                Log.d("PhotoTextOCR", "OCR initialization failed, lang=[" + language + "]");
                // The language none gets the missing-data message and any other language gets the
                // init-failure message; both keep the prefix.
                if ("none".equals(language)) {
                    text = "***internal error*** " + "OCR data files are missing. Probably you have removed the SD-card with these data. " + " ";
                } else
                    text = "***internal error*** " + "could not initialize OCR for language=" + language + " " + "(data files corrupt or missing?)" + "  ";
            }
            // Multi-line results get one extra trailing newline.
            if (text.contains("\n"))
                text += "\n";
        } catch (Throwable e) {
            Log.e("PhotoTextOCR", "~~~ error in OCR ~~~");
            e.printStackTrace();
            // Appended rather than replacing: a throw after getUTF8Text yields the recognized text
            // followed by the message.
            text += (e.getMessage() != null ? e.getMessage() : e.toString());
        }
        // Cleared before end, so getProgress stops querying the API being closed.
        engine.progress.setTessApi(null);
        try {
            // Closed after both success and failure; an exception while closing is logged and the
            // text is still returned.
            baseApi.end();
            Log.d("PhotoTextOCR", "OCR closed: " + System.currentTimeMillis() + "\n-");
        } catch (Exception e) {
            Log.e("PhotoTextOCR", "~~~ error closing OCR lib ~~~");
            e.printStackTrace();
        }

        engine.phaseTimer.logTimes();

        return text;
    }

    /**
     * The request id is always 0.
     */
    protected void deliverResult(String ocrResult) {
        // Called on the main thread through onPostExecute, so the callback may touch views.
        callback.onOcrResult(0, ocrResult, language);
    }

    @Override
    protected String doInBackground(File... files) {
        return runOcr(files);
    }

    @Override
    protected void onPostExecute(String ocrResult) {
        deliverResult(ocrResult);
    }
}
