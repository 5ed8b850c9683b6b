package com.norvenia.stickers.controls;

import android.animation.ValueAnimator;

/**
 * Moves sticker to the Rect specified by animator, shifted by the accumulated offset
 */
class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final StickerDrawable sticker;
    float offsetX, offsetY;
    PointConsumer offsetCallback;

    PositionUpdateListener(StickerDrawable sticker) {
        this.sticker = sticker;
        this.offsetX = 0f;
        this.offsetY = 0f;
        // collect offsets reported by the sticker while animating
        this.offsetCallback = new StickerOffsetCallback(this);
        // PositionEndListener sets the sticker's listener back to null when the animation ends or
        // is cancelled.
        sticker.setListener(offsetCallback);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must supply Float values "l", "t", "r" and "b". The same offset is added to
        // every edge, so the rect moves without resizing.
        sticker.setRectChanged(
                offsetX + ((Float) animation.getAnimatedValue("l")),
                offsetY + ((Float) animation.getAnimatedValue("t")),
                offsetX + ((Float) animation.getAnimatedValue("r")),
                offsetY + ((Float) animation.getAnimatedValue("b")));
    }
}
