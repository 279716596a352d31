/*
 * Receives the chosen download path plus an optional alternative path and its type.
 */
package com.jaldeno.phototextinput;

abstract interface DownloadCallback
{
  public abstract void onDownloadRequested(String path, String altPath, String altPathType);
}
