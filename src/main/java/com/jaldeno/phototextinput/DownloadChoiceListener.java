/*
 * Handles a pick in a download-location dialog: it closes the dialog, then passes the picked item
 * index and the held callback to the activity.
 */
package com.jaldeno.phototextinput;

import android.content.DialogInterface;

class DownloadChoiceListener
  implements DialogInterface.OnClickListener
{
  final DownloadCallback callback;

  DownloadChoiceListener(LanguageDataActivity activity, DownloadCallback callback)
  {
    this.activity = activity;
    this.callback = callback;
  }
  final LanguageDataActivity activity;
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    this.activity.startDownloadTo(which, this.callback);
  }
}
