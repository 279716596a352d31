package com.jaldeno.phototextinput;

/**
 * Delivers one result on the handler thread to whichever callback is still registered.
 */
class CallbackResultTask
  implements Runnable
{
  final RemoteOCRCallback owner;
  final String message;
  final String details;

  CallbackResultTask(String message, String details, RemoteOCRCallback callback)
  {
    this.owner = callback;
    this.message = message;
    this.details = details;
  }

  @Override
  public void run()
  {
    // No callback means the request was superseded or already failed, so the result is dropped.
    if (this.owner.remoteOcr.callback != null)
    {
      this.owner.remoteOcr.callback.onOcrResult(0, this.message, this.details);
      // Cleared so the result is delivered at most once.
      this.owner.remoteOcr.callback = null;
    }
  }
}
