/*
 * Applies an animator's named float values to a sticker on every frame.
 */
package com.norvenia.stickers.controls;

import android.animation.ValueAnimator;

/**
 * Moves sticker to the Rect and rotation specified by animator
 */
class RotateRectUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final StickerDrawable sticker;

    RotateRectUpdateListener(StickerDrawable sticker) {
        this.sticker = sticker;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must supply Float values named l, t, r, b and rotate; the rect is set
        // before the rotation on every frame.
        sticker.setRectChanged(
                (Float) animation.getAnimatedValue("l"),
                (Float) animation.getAnimatedValue("t"),
                (Float) animation.getAnimatedValue("r"),
                (Float) animation.getAnimatedValue("b"));
        sticker.setRotation((Float) animation.getAnimatedValue("rotate"));
    }
}
