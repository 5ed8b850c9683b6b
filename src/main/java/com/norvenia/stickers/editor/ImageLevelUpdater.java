/*
 * Copies each animated integer from a ValueAnimator into the plus control's image level. Frames
 * are skipped when the control or the animator is null; PlusMenuController uses it for its 200 ms
 * level animations.
 */
package com.norvenia.stickers.editor;

import android.animation.ValueAnimator;

class ImageLevelUpdater implements ValueAnimator.AnimatorUpdateListener {
    final PlusMenuController menu;

    ImageLevelUpdater(PlusMenuController menu) {
        this.menu = menu;
    }

    public void onAnimationUpdate(android.animation.ValueAnimator animation) {
        if (menu.plusControl != null && animation != null) {
            menu.plusControl.setImageLevel((Integer) animation.getAnimatedValue());
        }
    }
}
