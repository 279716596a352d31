/*
 * Dialog button handler that repeats the activity's download action for the list-row view it was
 * given, whichever button was pressed.
 */
package com.jaldeno.phototextinput;

import android.content.DialogInterface;
import android.view.View;

class DownloadClickListener
  implements DialogInterface.OnClickListener
{
  final View view;

  DownloadClickListener(LanguageDataActivity activity, View view)
  {
    this.activity = activity;
    this.view = view;
  }
  final LanguageDataActivity activity;
  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.onDownload(this.view);
  }
}
