/*
 * Dialog button handler that starts the purchase of the language code it was built with for its
 * activity, whichever button was pressed.
 */
package com.jaldeno.phototextinput;

import android.content.DialogInterface;

class ConfirmPurchaseClickListener
  implements DialogInterface.OnClickListener
{
  final String languageCode;

  ConfirmPurchaseClickListener(LanguageDataActivity activity, String languageCode)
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
