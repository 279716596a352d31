/*
 * Rebuilds the language list from the activity and puts it into the adapter only when an entry
 * changed, then scrolls back to the top.
 */
package com.jaldeno.phototextinput;

import android.util.Log;

import java.util.List;

class LanguageListRefresher
{
  final LanguageDataActivity activity;

  LanguageListRefresher(LanguageDataActivity activity)
  {
    this.activity = activity;
  }

  void refreshList() {
    List langList = this.activity.buildLanguageList(this.activity.includeEnglish);

    if (!this.activity.adapter.sameContents(langList)) {
      this.activity.adapter.replaceItems(langList);
      // A scroll failure is printed and ignored, so the refreshed list stays in place.
      try {
        this.activity.getListView().smoothScrollToPosition(0);
      } catch (Throwable th) {
        th.printStackTrace();
      }
    } else {
      Log.d("PhotoText.LDA", "RefreshAfterQuery: no changes in the list of languages");
    }
  }
}
