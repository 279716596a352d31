/*
 * Turns a download request for one language into an Intent for DownloadActivity that carries the
 * language's file names, sizes and checksums, the target path and the base URL.
 */
package com.jaldeno.phototextinput;

import android.content.Intent;

class DownloadLauncher
  implements DownloadCallback
{
  final LanguageInfo language;

  DownloadLauncher(LanguageDataActivity activity, LanguageInfo language)
  {
    this.activity = activity;
    this.language = language;
  }
  final LanguageDataActivity activity;
  @Override
  public void onDownloadRequested(String path, String altPath, String altPathType) {
    Intent intent = new Intent(this.activity.getApplicationContext(), DownloadActivity.class);

    // The system property ocrdata.url, when set, replaces the built-in base address; a slash is
    // appended to each path.
    intent.putExtra("url", System.getProperty("ocrdata.url", "http://downloads.example/ocrdata"));
    intent.putExtra("path", path + "/");
    intent.putExtra("files", this.language.files);
    intent.putExtra("sizes", this.language.sizes);
    intent.putExtra("checksums", this.language.checksums);
    intent.putExtra("lang", this.language.name + ' ' + this.language.selfName);
    intent.putExtra("lng_code3", this.language.code);

    // The alternative location is sent only when both its path and its type are given.
    if ((altPath != null) && (altPathType != null)) {
      intent.putExtra("altPath", altPath + "/");
      intent.putExtra("altPathType", altPathType);
    }
    this.activity.startActivity(intent);
  }
}
