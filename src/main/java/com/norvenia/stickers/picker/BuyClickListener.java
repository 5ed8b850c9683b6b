/*
 * Forwards a tap on the buy action to the hosting SticksCollection activity as handleUriAction
 * with a null URI and false.
 */
package com.norvenia.stickers.picker;

import android.view.View;

import com.norvenia.stickers.activity.SticksCollection;

class BuyClickListener implements View.OnClickListener{

  final StickersFragment fragment;

  BuyClickListener(StickersFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    ((SticksCollection) fragment.getActivity()).handleUriAction(null, false);
  }
}
