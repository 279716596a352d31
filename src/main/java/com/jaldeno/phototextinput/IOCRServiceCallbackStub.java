/*
 * Receiving side of the OCR result callback: a binder call with the first call code is unpacked
 * and passed to onResult, which a subclass implements.
 */
package com.jaldeno.phototextinput;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IOCRServiceCallbackStub extends Binder implements IOCRServiceCallback
{

  public IOCRServiceCallbackStub()
  {
    attachInterface(this, "com.jaldeno.phototextinput.IOCRServiceCallback");
  }

  /**
   * Returns the local object when the binder lives in this process, so no Parcel is used; a remote
   * binder is wrapped in IOCRServiceCallbackProxy, and null gives null.
   */
  public static IOCRServiceCallback asInterface(IBinder binder) {
    if (binder == null) return null;
    IInterface iin = binder.queryLocalInterface("com.jaldeno.phototextinput.IOCRServiceCallback");
    if ((iin != null) && ((iin instanceof IOCRServiceCallback))) {
      return (IOCRServiceCallback)iin;
    }
    return new IOCRServiceCallbackProxy(binder);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
  {
    boolean handled;
    switch (code) {
    // report the interface descriptor
    case INTERFACE_TRANSACTION:
      reply.writeString("com.jaldeno.phototextinput.IOCRServiceCallback");
      handled = true;
      break;
    case FIRST_CALL_TRANSACTION:
      // enforceInterface rejects a call whose token does not match this descriptor before any
      // argument is read.
      data.enforceInterface("com.jaldeno.phototextinput.IOCRServiceCallback");
      // The reads follow the writer's order: status, text, language.
      int status = data.readInt();
      String text = data.readString();
      String language = data.readString();
      onResult(status, text, language);
      // An empty reply with no exception lets the sender's readException return normally.
      reply.writeNoException();
      handled = true;
      break;
    default:
      // Unknown codes go to Binder's default handling, which returns false for codes it does not
      // know.
      handled = super.onTransact(code, data, reply, flags);
      break;
    }

    return handled;
  }
}
