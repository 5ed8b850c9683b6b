/*
 * Copies the animator's first animated value into the sticker's rotation on each frame, so that
 * value must be a Float.
 */
package com.norvenia.stickers.controls;

import android.animation.ValueAnimator;

/**
 * Applies the animated rotation to the sticker
 */
class RotateUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final StickerDrawable sticker;

    RotateUpdateListener(StickerDrawable sticker) {
        this.sticker = sticker;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        sticker.setRotation((Float) animation.getAnimatedValue());
    }
}
