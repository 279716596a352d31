/*
 * Marshals an onResult call into a Parcel and sends it across the binder to the callback object on
 * the other side, waiting for its reply. The interface token, status, text and language are
 * written in that order, which the receiving stub must read in the same order.
 */
package com.jaldeno.phototextinput;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service-side proxy of the client's IOCRServiceCallback; writes in the order the stub reads.
 */
class IOCRServiceCallbackProxy implements IOCRServiceCallback
{
  private IBinder binder;

  IOCRServiceCallbackProxy(IBinder binder)
  {
    this.binder = binder;
  }

  @Override
  public IBinder asBinder()
  {
    return this.binder;
  }

  @Override
  public void onResult(int status, String text, String language) throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      // The token lets the receiving stub check which interface is being called before it reads
      // the arguments.
      _data.writeInterfaceToken("com.jaldeno.phototextinput.IOCRServiceCallback");
      _data.writeInt(status);
      _data.writeString(text);
      _data.writeString(language);
      // Flag 0 makes the call synchronous, so it blocks until the other side returns.
      this.binder.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
      // Rethrows here any exception that the remote side wrote into the reply.
      _reply.readException();
    } finally {
      _reply.recycle();
      _data.recycle();
    }
  }
}
