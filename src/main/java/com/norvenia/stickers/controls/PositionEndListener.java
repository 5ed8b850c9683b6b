/*
 * Ends a position animation for one sticker by removing its listener, such as the offset callback
 * installed by PositionUpdateListener, and clearing its clip. The stored rect is applied only on
 * cancel.
 */
package com.norvenia.stickers.controls;

import android.animation.Animator;

import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.utils.AnimatorListenerBase;

/**
 * Clears the sticker's animation state; on cancel moves it straight to the final rect
 */
class PositionEndListener extends AnimatorListenerBase {

    final StickerDrawable sticker;
    final float left;
    final float top;
    final float right;
    final float bottom;

    PositionEndListener(StickerDrawable sticker, float left, float top, float right, float bottom) {
        this.sticker = sticker;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        sticker.setListener(null);
        sticker.setClip((Clip) null);
        // Cancel skips the remaining frames, so the target rect is applied directly; on a normal
        // end the rect stays where the last update put it.
        sticker.setRectChanged(left, top, right, bottom);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        sticker.setListener(null);
        sticker.setClip((Clip) null);
    }

}
