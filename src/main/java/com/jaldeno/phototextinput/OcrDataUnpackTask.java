/*
 * Copies bundled OCR data from assets into tessdata on a worker thread. Back on the UI thread it
 * records the outcome on the controller; on failure it shows a free-space message and deletes the
 * partial files. It then advances UNPACKING to UNPACKING_DONE and finally releases the
 * InstallGate. doInBackground and onPostExecute only delegate to unpackData and
 * handleUnpackResult.
 */
package com.jaldeno.phototextinput;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

class OcrDataUnpackTask extends AsyncTask<Void, Void, Boolean> {
    final InstallGate installGate;

    OcrDataUnpackTask(InstallGate installGate) {
        this.installGate = installGate;
    }

    @Override
    protected Boolean doInBackground(Void... none) {
        return unpackData(none);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleUnpackResult(result);
    }

    protected Boolean unpackData(Void... none) {
        Log.d("@@@@", "\n\n@@@@@@@@@@ doInBackground");
        try {
            // An IOException becomes a false result instead of escaping the worker thread.
            AssetExtractor.extractAssets(installGate.controller.context, false,
                    "ocrdata/tessdata", "tessdata");
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        } finally {
            Log.d("@@@@", "@@@@@@@@@@ doInBackground fini");
        }
    }

    protected void handleUnpackResult(Boolean result) {
        super.onPostExecute(result);
        Log.d("@@@@", "@@@@@@@@@@ onPostExecute");
        installGate.controller.textVisible = result;
        if (result) {
            Log.d("PhotoText", "data files installed");
        } else {
            // не смогли установить
            String extraMsg = installGate.controller.pendingText =
                    "***error*** could not unpack OCR data (free disk space: " +
                            AssetExtractor.getAvailableBytes(installGate.controller.context,
                                    AssetExtractor.getFilesLocation(installGate.controller.context), "tessdata")
                            + " bytes in " + (AssetExtractor.isOnExternalStorage(installGate.controller.context) ? "external" : "internal") + " memory)";
            Log.e("PhotoText", extraMsg);

            // The same message is kept in pendingText and shown in outputText, so the free-space
            // figure and storage type reach the screen.
            installGate.controller.outputText.setText(installGate.controller.pendingText);
            try {
                // Removes the partly extracted tessdata files. A failure here is only logged, and
                // the rest of the method still runs.
                AssetExtractor.deleteFiles(installGate.controller.context, AssetExtractor.getFilesLocation(installGate.controller.context), "tessdata");
            } catch (IOException e) {
                Log.e("PhotoText", "could not remove the (supposedly) incomplete set of OCR data!!!");
                e.printStackTrace();
            }
        }
        // Only UNPACKING moves on to UNPACKING_DONE. If the mode changed while unpacking ran, it
        // is left as is.
        if (installGate.controller.uiModeManager.getUiMode() == UiMode.UNPACKING) {
            Log.d("PhotoText", "\n\n\n======== ui mode was: " + installGate.controller.uiModeManager.getUiMode());
            installGate.controller.uiModeManager.uiMode = UiMode.UNPACKING_DONE;
        } else
            Log.d("PhotoText", "\n\n\n======== no change in UIMode");
        Log.d("PhotoText", "unpacking finished, ui mode = " + installGate.controller.uiModeManager.getUiMode());
        // Called last, on the UI thread, so a deferred runnable sees the updated mode, text and
        // textVisible.
        installGate.setFinished();
    }
}
