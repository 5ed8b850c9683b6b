/*
 * Fades the titles of the visible group rows as the drawer slides, and keeps the resulting alpha
 * on the fragment.
 */
package com.norvenia.stickers.picker;

import android.support.v4.view.ViewCompat;
import android.view.View;

class DrawerSlideListener implements DrawerSlideCallback {
  final StickersFragment fragment;

  DrawerSlideListener(StickersFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSlide(float slideOffset) {
    // Offsets above 0.5 give full alpha; lower offsets are doubled and then eased, so 0.25 becomes
    // the interpolation of 0.5.
    float offset = slideOffset > 0.5 ? 1f : fragment.interpolator.getInterpolation(slideOffset * 2);
    // The rows are only touched when the alpha actually changes, so repeated callbacks with the
    // same value do no work.
    if (fragment.groupList != null && offset != fragment.panelOffset) {
      fragment.panelOffset = offset;
      for (int pos = 0, count = fragment.groupList.getChildCount(); pos < count; pos++) {
        View child = fragment.groupList.getChildAt(pos);
        StickerViewHolder viewHolder = (StickerViewHolder) fragment.groupList.getChildViewHolder(child);
        if (viewHolder != null) {
          ViewCompat.setAlpha(viewHolder.title, fragment.panelOffset);
        }
      }
    }
  }
}
