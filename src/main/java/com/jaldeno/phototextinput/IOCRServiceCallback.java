/*
 * Binder interface through which the OCR service returns a status, the recognized text and the
 * language.
 */
package com.jaldeno.phototextinput;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IOCRServiceCallback extends IInterface
{
  public abstract void onResult(int status, String text, String language) throws RemoteException;
}
