/*
 * Delivers one recognition result on the handler's thread with status 0, then clears the engine's
 * callback so that a second result for the same request is dropped.
 */
package com.jaldeno.phototextinput;

class CallbackResultTask
  implements Runnable
{
  final RemoteOCRCallback owner;
  final String text;
  final String language;

  CallbackResultTask(String text, String language, RemoteOCRCallback callback)
  {
    this.owner = callback;
    this.text = text;
    this.language = language;
  }

  @Override
  public void run()
  {
    if (this.owner.remoteOcr.callback != null)
    {
      this.owner.remoteOcr.callback.onOcrResult(0, this.text, this.language);
      this.owner.remoteOcr.callback = null;
    }
  }
}
