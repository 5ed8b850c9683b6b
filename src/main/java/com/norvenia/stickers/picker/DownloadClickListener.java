/*
 * Forwards a tap on the download action to the hosting SticksCollection activity by calling
 * requestUriAccess with a null URI.
 */
package com.norvenia.stickers.picker;

import android.view.View;

import com.norvenia.stickers.activity.SticksCollection;

class DownloadClickListener implements View.OnClickListener {

  final StickersFragment fragment;

  DownloadClickListener(StickersFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    ((SticksCollection) fragment.getActivity()).requestUriAccess(null);
  }
}
