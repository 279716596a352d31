/*
 * Runs text recognition in a separate bound service. recognize binds and starts the service,
 * replaces the active callback, and queues a RecognizeTask that runPending runs once a service
 * binder is present. Results come back through a binder callback that is posted to the handler.
 * stop unbinds, stops the service and kills its process when its pid is known. init must run
 * before the other methods, since it sets the context, the service intent and the handler.
 */
package com.jaldeno.phototextinput;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Handler;

public class RemoteOCR
  implements RecognitionEngine
{
  private Context context;
  OCRServiceState state;
  int servicePid;

  public RemoteOCR()
  {
    this.state = new OCRServiceState(this);

    this.servicePid = -1;
    this.bound = false;

    this.callbackStub = new RemoteOCRCallback(this);

    this.connection = new RemoteOCRConnection(this);
  }

  private Intent serviceIntent;
  Handler handler;
  IOCRService service;
  RecognitionCallback callback;
  boolean bound;
  IOCRServiceCallback callbackStub;
  ServiceConnection connection;
  private Runnable pendingAction;

  @Override
  public void init(Context context)
  {
    this.context = context;
    // An input-method context uses OCRServiceI, and any other context uses OCRServiceA.
    if ((this.context instanceof InputMethodService))
      this.serviceIntent = new Intent(this.context.getApplicationContext(), OCRServiceI.class);
    else
      this.serviceIntent = new Intent(this.context.getApplicationContext(), OCRServiceA.class);
    // The Handler is tied to the calling thread's looper, so init must run on a thread that has
    // one; results are delivered on that thread.
    this.handler = new Handler();
    this.state.reset();
  }

  @Override
  public int getProgress()
  {
    return this.state.queryProgress();
  }

  @Override
  public void start()
  {
    // Marks the state not ready, so getProgress returns 0 without touching the service until a
    // request enables it.
    this.state.disable();
  }

  @Override
  public void stop()
  {
    unbindService();
  }

  @Override
  public void recognize(String imagePath, String language, int marginX, int overlayWidth, int marginY, int overlayHeight, RecognitionCallback callback)
  {
    try
    {
      bindService();
    } catch (Exception ex) {
      ex.printStackTrace();
      callback.onOcrResult(3, "", language);
      return;
    }
    // setCallback first tells a previous caller that is still waiting status 1, then this request
    // replaces it.
    setCallback(callback);
    RecognizeTask task = new RecognizeTask(this, imagePath, language, marginX, overlayWidth, marginY, overlayHeight, callback);
    runWhenConnected(task);
  }

  /**
   * pendingAction is cleared only after a normal run; a WrappedException leaves it queued for the
   * next connection.
   */
  final void runPending() {
    if ((this.pendingAction != null) && (this.service != null))
      try {
        this.pendingAction.run();
        this.pendingAction = null;
      } catch (WrappedException ex) {
        ex.printStackTrace();
      }
  }

  private void bindService() {
    if (!this.bound) {
      int flags;
      // BIND_ABOVE_CLIENT is available from API 14, so older versions bind with BIND_AUTO_CREATE
      // alone.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        flags = Context.BIND_AUTO_CREATE;
      else {
        flags = Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT;
      }
      this.bound = this.context.getApplicationContext().bindService(this.serviceIntent, this.connection, flags);
    }
    // startService is called on every request, even when the service is already bound.
    this.context.getApplicationContext().startService(this.serviceIntent);
  }

  private void setCallback(RecognitionCallback callback) {
    if (this.callback != null)
      this.callback.onOcrResult(1, "", "");
    this.callback = callback;
  }

  /**
   * A new action replaces any action still in the queue, so only the latest one runs.
   */
  public void runWhenConnected(Runnable action) {
    this.pendingAction = action; runPending();
  }

  private void unbindService() {
    if (this.bound) {
      this.context.getApplicationContext().unbindService(this.connection);
      this.bound = false;
    }
    this.context.getApplicationContext().stopService(this.serviceIntent);
    // servicePid is set from getPid when the service connects; -1 means it is unknown, and then no
    // process is killed.
    if (this.servicePid != -1) {
      android.os.Process.killProcess(this.servicePid);
      this.servicePid = -1;
    }
  }
}
