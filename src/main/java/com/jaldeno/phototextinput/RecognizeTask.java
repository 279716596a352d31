package com.jaldeno.phototextinput;

import android.os.DeadObjectException;
import android.os.RemoteException;

/**
 * One queued recognition request, run by RemoteOCR once the service is connected.
 */
class RecognizeTask
  implements Runnable
{
  final RemoteOCR remoteOcr;
  final String imagePath;
  final String outputPath;
  final int cropX;
  final int cropY;
  final int cropWidth;
  final int cropHeight;
  final RecognitionCallback callback;

  RecognizeTask(RemoteOCR remoteOcr, String imagePath, String outputPath, int cropX, int cropY, int cropWidth, int cropHeight, RecognitionCallback callback)
  {
    this.remoteOcr = remoteOcr;
    this.imagePath = imagePath;
    this.outputPath = outputPath;
    this.cropX = cropX;
    this.cropY = cropY;
    this.cropWidth = cropWidth;
    this.cropHeight = cropHeight;
    this.callback = callback;
  }

  @Override
  public void run()
  {
    try {
      // This enables the state before the call, so getProgress queries the service again.
      this.remoteOcr.state.enable();
      this.remoteOcr.service.process(this.imagePath, this.outputPath, this.cropX, this.cropY, this.cropWidth, this.cropHeight, this.remoteOcr.callbackStub);
    }
    catch (DeadObjectException ex)
    {
      ex.printStackTrace();

      // rethrown so that the task stays pending
      throw new WrappedException(ex);
    } 
    catch (RemoteException ex) {
      // Other remote failures report status 3 and drop the callback, so a late result from the
      // service is discarded.
      ex.printStackTrace(); this.callback.onOcrResult(3, "", this.outputPath);
      this.remoteOcr.callback = null;
    }
  }
}
