/*
 * Reports whether the image grid can still scroll in the given direction; before Ice Cream
 * Sandwich, or before the list exists, it answers true.
 */
package com.norvenia.stickers.picker;

import android.annotation.TargetApi;
import android.os.Build;

import com.norvenia.stickers.utils.IntFilter;

class ScrollableChecker implements IntFilter {

  final ImageSourceFragment fragment;

  ScrollableChecker(ImageSourceFragment fragment) {
    this.fragment = fragment;
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @Override
  public boolean accept(int direction) {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && fragment.list != null ? fragment.list.canScrollVertically(direction) : true;
  }
}
