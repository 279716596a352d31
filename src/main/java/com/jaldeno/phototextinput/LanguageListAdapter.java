/*
 * Shows language entries in a list with three row layouts, picked by each entry's kind: 0 uses
 * languagedatalistitem, 1 uses adfreemodelistitem and 2 uses delimiterlistitem. getView reuses
 * rows, caches their child views in a LanguageItemHolder tag, and picks a status icon from the
 * install and purchase states. findHolder leads from a clicked child view back to its row's
 * holder.
 */
package com.jaldeno.phototextinput;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class LanguageListAdapter extends ArrayAdapter
{
  CodeResolver codeResolver;
  List items;
  LayoutInflater inflater;
  LanguageRegistry registry;

  public LanguageListAdapter(Context context, List items, LanguageRegistry registry, CodeResolver codeResolver)
  {
    super(context, R.layout.languagedatalistitem, R.id.code, items);
    this.codeResolver = codeResolver;
    this.items = items;
    this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.registry = registry;
  }

  /**
   * Compares entries pairwise in order with LanguageInfo.sameAs, so the same entries in another
   * order count as different, and lists of different sizes differ at once.
   */
  public boolean sameContents(List otherList) {
    if (this.items.size() == otherList.size()) {
      int n = otherList.size();
      for (int i = 0; i < n; i++) {
        LanguageInfo langFrom = (LanguageInfo)this.items.get(i);
        LanguageInfo langTo = (LanguageInfo)otherList.get(i);
        if (!langFrom.sameAs(langTo))
          return false;
      }
      return true;
    }
    return false;
  }

  /**
   * The list is refilled in place, so the reference held in items stays the same. The list view
   * is told of the change.
   */
  public void replaceItems(List newItems) {
    this.items.clear();
    this.items.addAll(newItems);
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    int itemViewType = getItemViewType(position);
    // A reused convertView already has the layout for this kind, because the list view reuses rows
    // only between positions with the same getItemViewType.
    if (convertView == null) {
      switch (itemViewType) {
      case 0:
        convertView = this.inflater.inflate(R.layout.languagedatalistitem, null);
        break;
      case 1:
        convertView = this.inflater.inflate(R.layout.adfreemodelistitem, null);
        break;
      case 2:
        convertView = this.inflater.inflate(R.layout.delimiterlistitem, null);
        break;
      }
    }

    LanguageItemHolder holder = (LanguageItemHolder)convertView.getTag();
    // The findViewById lookups run only for a row without a holder; a reused row keeps the views
    // found the first time.
    if (holder == null) {
      holder = new LanguageItemHolder();
      convertView.setTag(holder);
      holder.codeView = ((TextView)convertView.findViewById(R.id.code));
      holder.englishNameView = ((TextView)convertView.findViewById(R.id.englishName));
      holder.autonymView = ((TextView)convertView.findViewById(R.id.autonymousName));
      holder.statusIcon = ((ImageView)convertView.findViewById(R.id.i_status));
    }
    holder.position = position;
    holder.viewType = itemViewType;
    LanguageInfo info = (LanguageInfo)this.items.get(position);
    holder.englishNameView.setText(info.name);
    // Only kind 0 rows set the code and the autonym.
    if (info.kind == 0) {
      holder.codeView.setText(info.code);
      holder.autonymView.setText(info.selfName);
    }
    // Kind 2 rows get no status icon.
    if (info.kind != 2) {
      int installState = this.codeResolver.getInstallState(info.code);
      PurchaseState purchState;
      // A kind 0 entry that LanguageFlags marks as included counts as bought; any other entry asks
      // LanguageManager about the code plus "_ocr", so "deu" is looked up as "deu_ocr".
      if ((info.kind == 0) && LanguageFlags.isIncluded(info.code))
        purchState = PurchaseState.BOUGHT;
      else {
        purchState = LanguageManager.getPurchaseState(info.code + "_ocr");
      }
      holder.statusIcon.setImageResource(iconFor(installState, purchState));
    }
    return convertView;
  }

  /**
   * With install state 4, UNKNOWN and TOSELL keep s_demo and any other purchase state gives
   * s_bought. With any other install state they give s_noinfo, s_buy or s_download, so TOSELL with
   * state 1 yields s_buy.
   */
  private int iconFor(int installState, PurchaseState purchState) {
    int icon = R.drawable.s_demo;
    switch (purchState) {
    case UNKNOWN:
      if (installState != 4)
        icon = R.drawable.s_noinfo;
      break;
    case TOSELL:
      if (installState != 4)
        icon = R.drawable.s_buy;
      break;
    default:
      if (installState == 4)
        icon = R.drawable.s_bought;
      else
        icon = R.drawable.s_download;
    }

    return icon;
  }

  /**
   * Climbs from a view through its parents to the first one tagged with a LanguageItemHolder, so a
   * click on a child inside a row still finds that row. Returns null once a parent is not a View.
   */
  static LanguageItemHolder findHolder(View view)
  {
    LanguageItemHolder holder = null;
    while (true) {
      Object tag = view.getTag();
      if ((tag instanceof LanguageItemHolder)) {
        holder = (LanguageItemHolder)tag;
        break;
      }
      ViewParent parent = view.getParent();
      if (!(parent instanceof View))
        break;
      view = (View)parent;
    }

    return holder;
  }

  /**
   * The view type is the entry's kind, which must be 0, 1 or 2 to fit the count of 3.
   */
  @Override
  public int getItemViewType(int position)
  {
    LanguageInfo item = (LanguageInfo)this.items.get(position);
    return item.kind;
  }

  @Override
  public int getViewTypeCount()
  {
    return 3;
  }
}
