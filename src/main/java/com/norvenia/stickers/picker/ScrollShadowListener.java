/*
 * Shows a shadow under the group bar once the image grid scrolls away from the top. From Lollipop
 * on it animates the bar's translationZ; on older versions it fades a FrameLayout foreground
 * instead.
 */
package com.norvenia.stickers.picker;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.norvenia.stickers.IdRes;
import com.norvenia.stickers.utils.AppUtils;

class ScrollShadowListener extends RecyclerView.OnScrollListener {

  final StickersFragment fragment;
  int lastElevation = -1;

  ScrollShadowListener(StickersFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    if (fragment.groupBar == null) {
      return;
    }
    boolean isTop = recyclerView.computeVerticalScrollOffset() == 0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      float elevation = isTop ? 0 : AppUtils.dipToPx(4);
      // lastElevation stops the animation from restarting on every scroll event while the bar is
      // still moving toward the same target.
      if (fragment.groupBar.getTranslationZ() != elevation && lastElevation != elevation) {
        lastElevation = (int) elevation;
        fragment.groupBar.animate().translationZ(elevation).setDuration(300).start();
      }
    } else {
      View layout = fragment.rootView.findViewById(IdRes.layoutSupportShadow);
      if (layout instanceof FrameLayout) {
        FrameLayout frameLayout = (FrameLayout) layout;
        Drawable foreground = frameLayout.getForeground();
        if (foreground != null) {
          // Alpha grows by 10 per scrolled pixel and is capped at 255, so the shadow is fully
          // shown after about 26 pixels.
          int alpha = 10 * recyclerView.computeVerticalScrollOffset();
          foreground.setAlpha(Math.max(0, Math.min(255, alpha)));
        }
      }
    }

  }
}
