/*
 * Server side of the IOCRService binder protocol: onTransact unmarshals incoming calls and
 * dispatches them to the abstract methods, and asInterface gives callers either the local object
 * or a proxy. Caller and stub must agree on the descriptor string and on the three transaction
 * codes.
 */
package com.jaldeno.phototextinput;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder-side base for IOCRService; subclasses supply getPid, process and getProgress.
 */
public abstract class OCRServiceStub extends Binder implements IOCRService
{
    /**
     * Interface token that every call is checked against and that INTERFACE_TRANSACTION returns;
     * both sides must use the same string.
     */
    private static final String DESCRIPTOR = "com.jaldeno.phototextinput.IOCRService";

    public OCRServiceStub()
    {
        // Registers this object under the descriptor, so queryLocalInterface in the same process
        // returns it directly.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.jaldeno.phototextinput.IOCRService interface,
     * generating a proxy if needed.
     */
    public static IOCRService asInterface(IBinder obj)
    {
        if ((obj == null)) {
            return null;
        }

        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

        // In the same process the local object is returned and calls skip marshalling; otherwise
        // the binder is wrapped in IOCRServiceProxy.
        if (((iin != null) && (iin instanceof IOCRService))) {
            return ((IOCRService)iin);
        }

        return new IOCRServiceProxy(obj);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_getProgress: {
                // Each call checks the token before reading anything; writeNoException comes
                // before the result, so the caller reads the exception status first.
                data.enforceInterface(DESCRIPTOR);
                int _result = this.getProgress();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getPid: {
                data.enforceInterface(DESCRIPTOR);
                int s = getPid();
                reply.writeNoException();
                reply.writeInt(s);
                return true;
            }
            case TRANSACTION_process: {
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in the order they were written: two strings, four ints, then
                // the callback binder.
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                int _arg2 = data.readInt();
                int _arg3 = data.readInt();
                int _arg4 = data.readInt();
                int _arg5 = data.readInt();
                // The callback arrives as a raw binder and is wrapped by
                // IOCRServiceCallbackStub.asInterface before being passed on.
                IOCRServiceCallback _arg6 = IOCRServiceCallbackStub.asInterface(data.readStrongBinder());
                this.process(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                reply.writeNoException();
                return true;
            }
        }
        // Unrecognised codes fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION; a caller must use the same values, so
     * renumbering them breaks existing clients.
     */
    static final int TRANSACTION_getPid = IBinder.FIRST_CALL_TRANSACTION + 0;
    static final int TRANSACTION_getProgress = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_process = IBinder.FIRST_CALL_TRANSACTION + 2;
}
