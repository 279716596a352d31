/*
 * Tracks whether the remote OCR service may be asked for progress: ready null means unknown, false
 * blocks queries and true allows them. Each state change clears the failure count.
 */
package com.jaldeno.phototextinput;

import android.os.RemoteException;
import android.util.Log;

class OCRServiceState
{
  Boolean ready;
  int failureCount;

  OCRServiceState(RemoteOCR outer)
  {
    this.outer = outer;

    this.ready = null;
    this.failureCount = 0;
  }
  final RemoteOCR outer;
  public void reset() {
    this.ready = null;
    this.failureCount = 0;
  }

  public void disable() {
    this.ready = Boolean.valueOf(false);
    this.failureCount = 0;
  }

  public void enable() {
    this.ready = Boolean.valueOf(true);
    this.failureCount = 0;
  }

  /**
   * Returns 0 when queries are blocked or fail. A missing service raises NullPointerException,
   * which is logged only for the first three in a row; a success resets the count.
   */
  public int queryProgress() {
    int progress = 0;
    if ((this.ready == null) || (this.ready.booleanValue())) {
      try {
        progress = this.outer.service.getProgress();
        this.failureCount = 0;
      } catch (RemoteException ex) {
        ex.printStackTrace();
      } catch (NullPointerException ex) {
        if (this.failureCount++ < 3) {
          ex.printStackTrace();
          Log.e("OCRService", "mIocrService=" + this.outer.service);
        }
      }
    }
    return progress;
  }
}
