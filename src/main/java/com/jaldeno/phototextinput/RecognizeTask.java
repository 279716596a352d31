/*
 * Runnable that sends one recognition request to the bound OCR service; RemoteOCR keeps it queued
 * until a connection exists.
 */
package com.jaldeno.phototextinput;

import android.os.DeadObjectException;
import android.os.RemoteException;

class RecognizeTask
  implements Runnable
{
  final RemoteOCR remoteOcr;
  final String imagePath;
  final String language;
  final int marginX;
  final int overlayWidth;
  final int marginY;
  final int overlayHeight;
  final RecognitionCallback callback;

  RecognizeTask(RemoteOCR remoteOcr, String imagePath, String language, int marginX, int overlayWidth, int marginY, int overlayHeight, RecognitionCallback callback)
  {
    this.remoteOcr = remoteOcr;
    this.imagePath = imagePath;
    this.language = language;
    this.marginX = marginX;
    this.overlayWidth = overlayWidth;
    this.marginY = marginY;
    this.overlayHeight = overlayHeight;
    this.callback = callback;
  }

  @Override
  public void run()
  {
    try {
      // This enables the state before the call, so getProgress queries the service again.
      this.remoteOcr.state.enable();
      // The engine's callbackStub goes to the service, so the result comes back through
      // RemoteOCRCallback and not through this task's callback.
      this.remoteOcr.service.process(this.imagePath, this.language, this.marginX, this.overlayWidth, this.marginY, this.overlayHeight, this.remoteOcr.callbackStub);
    }
    catch (DeadObjectException ex)
    {
      // runPending catches the wrapper before it clears pendingAction, so the next
      // onServiceConnected runs this task again.
      ex.printStackTrace();

      // rethrown so that the task stays pending
      throw new WrappedException(ex);
    } 
    catch (RemoteException ex) {
      // Any other remote failure is reported to the caller as status 3 with empty text, and the
      // engine's callback is cleared so that no later result reaches it.
      ex.printStackTrace(); this.callback.onOcrResult(3, "", this.language);
      this.remoteOcr.callback = null;
    }
  }
}
