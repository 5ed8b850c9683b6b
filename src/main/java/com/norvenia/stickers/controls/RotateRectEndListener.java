/*
 * Snaps a sticker to a stored target rect when a rect-and-rotation animation is cancelled; a
 * normal end leaves the sticker as the last update left it.
 */
package com.norvenia.stickers.controls;

import android.animation.Animator;

import com.norvenia.stickers.utils.AnimatorListenerBase;

/**
 * On cancel, moves sticker straight to the final rect
 */
class RotateRectEndListener extends AnimatorListenerBase {

    final StickerDrawable sticker;
    final float left;
    final float top;
    final float right;
    final float bottom;

    RotateRectEndListener(StickerDrawable sticker, float left, float top, float right, float bottom) {
        this.sticker = sticker;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Only the rect is restored; rotation stays wherever the cancelled animation left it.
        sticker.setRectChanged(left, top, right, bottom);
    }

}
