/*
 * Per-frame listener for a combined move-and-tilt animation. It reads the edges "l", "t", "r", "b"
 * and the angles "rotateX", "rotateY" as Floats, applying the rectangle before the rotation. The
 * animator must supply all six names.
 */
package com.norvenia.stickers.controls;

import android.animation.ValueAnimator;

class RectRotationListener implements ValueAnimator.AnimatorUpdateListener {
    final ImageStickerDrawable view;

    RectRotationListener(ImageStickerDrawable view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        view.setRectChanged(((Float) animator.getAnimatedValue("l")).floatValue(),
                ((Float) animator.getAnimatedValue("t")).floatValue(),
                ((Float) animator.getAnimatedValue("r")).floatValue(),
                ((Float) animator.getAnimatedValue("b")).floatValue());
        view.setCameraRotateX(((Float) animator.getAnimatedValue("rotateX")).floatValue());
        view.setCameraRotateY(((Float) animator.getAnimatedValue("rotateY")).floatValue());
    }
}
