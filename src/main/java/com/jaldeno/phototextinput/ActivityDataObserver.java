/*
 * Forwards language-data events to the list screen: each change redraws the adapter's rows, and
 * finalization rebuilds the list and then lets a pending purchase start, since the data it needs
 * is now loaded.
 */
package com.jaldeno.phototextinput;

import android.util.Log;

class ActivityDataObserver
  implements LanguageDataObserver
{
  final LanguageDataActivity activity;

  ActivityDataObserver(LanguageDataActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onDataChanged()
  {
    Log.d("PhotoText.LDA", "LaDA upd");
    this.activity.adapter.notifyDataSetChanged();
  }

  @Override
  public void onDataFinalized() {
    Log.d("PhotoText.LDA", "LaDA final");
    this.activity.listRefresher.refreshList();
    this.activity.purchaseStartState.onDataLoaded();
  }
}
