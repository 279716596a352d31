/*
 * Sends OCR service calls over a binder. Each method packs its arguments into a Parcel, transacts
 * synchronously with flags 0, rethrows any exception the service wrote into the reply, and then
 * reads the result.
 */
package com.jaldeno.phototextinput;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side binder proxy for IOCRService. Every call writes the interface token first, and the
 * transaction codes are those the service side dispatches on.
 */
class IOCRServiceProxy implements IOCRService
{
  private IBinder binder;

  IOCRServiceProxy(IBinder binder)
  {
    this.binder = binder;
  }

  @Override
  public IBinder asBinder()
  {
    return this.binder;
  }
  
  @Override
  public int getProgress() throws RemoteException
  {
    // Both Parcels come from the pool and are recycled in finally, so they are returned even when
    // transact or readException throws.
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try
    {
      _data.writeInterfaceToken("com.jaldeno.phototextinput.IOCRService");
      this.binder.transact(OCRServiceStub.TRANSACTION_getProgress, _data, _reply, 0);
      _reply.readException();
      return _reply.readInt();
    } finally {
      _reply.recycle();
      _data.recycle();
    }
    
  }

  @Override
  public int getPid() throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try
    {
      _data.writeInterfaceToken("com.jaldeno.phototextinput.IOCRService");
      this.binder.transact(OCRServiceStub.TRANSACTION_getPid, _data, _reply, 0);
      _reply.readException();
      return _reply.readInt();
    } finally {
      _reply.recycle();
      _data.recycle();
    }
    
  }

  @Override
  public void process(String imagePath, String language, int marginX, int overlayWidth, int marginY, int overlayHeight, IOCRServiceCallback callback) throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      _data.writeInterfaceToken("com.jaldeno.phototextinput.IOCRService");
      // The service reads the arguments in this order: path, language, marginX, overlayWidth,
      // marginY, overlayHeight, then the callback binder.
      _data.writeString(imagePath);
      _data.writeString(language);
      _data.writeInt(marginX);
      _data.writeInt(overlayWidth);
      _data.writeInt(marginY);
      _data.writeInt(overlayHeight);
      // A null callback is sent as a null binder instead of calling asBinder on null.
      _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
      this.binder.transact(OCRServiceStub.TRANSACTION_process, _data, _reply, 0);
      _reply.readException();
    } finally {
      _reply.recycle();
      _data.recycle();
    }
  }
}
