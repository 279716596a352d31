/*
 * Caches one list row's position, view type and child views, stored in the row's tag.
 */
package com.jaldeno.phototextinput;

import android.widget.ImageView;
import android.widget.TextView;

class LanguageItemHolder
{
  int position;
  int viewType;
  TextView codeView;
  TextView englishNameView;
  TextView autonymView;
  ImageView statusIcon;
}
