package com.jaldeno.phototextinput;

import android.os.IInterface;
import android.os.RemoteException;

public interface IOCRService extends IInterface
{
    int getPid() throws RemoteException;

    /**
     * The stub unpacks these arguments in this order, and the callback travels as a binder.
     */
    void process(String fn, String lang, int x, int y, int w, int h, IOCRServiceCallback cb) throws RemoteException;

    int getProgress() throws RemoteException;
}
