/*
 * Applies each frame's "x" and "y" animated values as camera rotations. The animator must provide
 * Float values under exactly these names.
 */
package com.norvenia.stickers.controls;

import android.animation.ValueAnimator;

class PositionUpdateListener2 implements ValueAnimator.AnimatorUpdateListener {
    final ImageStickerDrawable view;

    PositionUpdateListener2(ImageStickerDrawable view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        view.setCameraRotateX(((Float) animator.getAnimatedValue("x")).floatValue());
        view.setCameraRotateY(((Float) animator.getAnimatedValue("y")).floatValue());
    }
}
