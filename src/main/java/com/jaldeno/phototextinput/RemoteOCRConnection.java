/*
 * Keeps RemoteOCR's service reference in step with the binding. Connecting stores the interface,
 * records the service's process id and runs any queued action; disconnecting clears the reference.
 */
package com.jaldeno.phototextinput;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

class RemoteOCRConnection
  implements ServiceConnection
{
  final RemoteOCR remoteOcr;

  RemoteOCRConnection(RemoteOCR remoteOcr)
  {
    this.remoteOcr = remoteOcr;
  }

  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    Log.d("OCRService", "================= RemoteOCR .onServiceDisconnected");
    // With service null, runPending keeps actions queued and queryProgress falls into its
    // NullPointerException path.
    this.remoteOcr.service = null;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    Log.d("OCRService", "================= RemoteOCR .onServiceConnected thread=" + Thread.currentThread().getName());
    this.remoteOcr.service = OCRServiceStub.asInterface(binder);
    try {
      // If getPid fails, servicePid keeps its old value and the queued action still runs.
      this.remoteOcr.servicePid = this.remoteOcr.service.getPid();
    } catch (RemoteException ex) {
      ex.printStackTrace();
    }
    this.remoteOcr.runPending();
  }
}
