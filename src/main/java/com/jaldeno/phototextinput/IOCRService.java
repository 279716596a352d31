/*
 * Binder interface for an OCR service: read its process id and progress, and submit an image path,
 * language, overlay geometry and callback for processing.
 */
package com.jaldeno.phototextinput;

import android.os.IInterface;
import android.os.RemoteException;

public interface IOCRService extends IInterface
{
    int getPid() throws RemoteException;

    void process(String imagePath, String language, int marginX, int overlayWidth, int marginY, int overlayHeight, IOCRServiceCallback callback) throws RemoteException;

    int getProgress() throws RemoteException;
}
