/*
 * Dialog button handler that begins buying its stored language code for its activity, no matter
 * which button was pressed.
 */
package com.jaldeno.phototextinput;

import android.content.DialogInterface;

class StartPurchaseClickListener
  implements DialogInterface.OnClickListener
{
  final String languageCode;

  StartPurchaseClickListener(LanguageDataActivity activity, String languageCode)
  {
    this.activity = activity;

    this.languageCode = languageCode;
  }
  final LanguageDataActivity activity;
  @Override
  public void onClick(DialogInterface dialog, int which) {
    LanguageManager.startPurchase(this.languageCode, this.activity);
  }
}
