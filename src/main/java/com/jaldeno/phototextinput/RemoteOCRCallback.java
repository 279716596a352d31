/*
 * Takes service results on a binder thread and posts them to the engine's handler, without the
 * status.
 */
package com.jaldeno.phototextinput;

class RemoteOCRCallback extends IOCRServiceCallbackStub
{
  final RemoteOCR remoteOcr;

  RemoteOCRCallback(RemoteOCR remoteOcr)
  {
    this.remoteOcr = remoteOcr;
  }

  @Override
  public void onResult(int status, String text, String language)
  {
    this.remoteOcr.handler.post(new CallbackResultTask(text, language, this));
  }
}
