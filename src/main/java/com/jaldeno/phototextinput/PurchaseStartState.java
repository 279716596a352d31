/*
 * Holds back a purchase requested by the start_purchase intent extra until the language data has
 * loaded, then starts it once.
 */
package com.jaldeno.phototextinput;

import android.os.Bundle;

class PurchaseStartState
{
  boolean pending;
  String purchaseTarget;
  boolean ready;
  final LanguageDataActivity activity;

  PurchaseStartState(LanguageDataActivity activity)
  {
    this.activity = activity;

    this.pending = false;
    this.ready = false;
    this.purchaseTarget = null;
  }

  void readIntent(Bundle savedInstanceState) {
    // Only a fresh start reads the extra; a restored activity has saved state and skips it, so the
    // purchase does not run again.
    if (savedInstanceState == null) {
      String pendingPurchaseLanguage = this.activity.getIntent().getStringExtra("start_purchase");
      if (pendingPurchaseLanguage != null) {
        this.pending = true;
        this.purchaseTarget = pendingPurchaseLanguage;
      }
    }
  }

  /**
   * This call alone cannot start a purchase, because ready becomes true only in onDataLoaded.
   */
  void onActivityReady() {
    tryStartPurchase();
  }

  void onDataLoaded() {
    this.ready = true;
    tryStartPurchase();
  }

  void tryStartPurchase() {
    if ((this.pending) && (this.ready)) {
      LanguageManager.startPurchase(this.purchaseTarget, this.activity);
      this.pending = false;
    }
  }
}
