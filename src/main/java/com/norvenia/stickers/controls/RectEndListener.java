/*
 * Commits a fixed target rectangle and camera rotation when an animation stops, so the sticker
 * ends in its final state whether the animation finished or was cancelled.
 */
package com.norvenia.stickers.controls;

import android.animation.Animator;

import com.norvenia.stickers.utils.AnimatorListenerBase;

class RectEndListener extends AnimatorListenerBase {
    final ImageStickerDrawable view;
    final float left;
    final float top;
    final float right;
    final float bottom;
    final float rotationX;
    final float rotationY;

    RectEndListener(ImageStickerDrawable view, float left, float top, float right, float bottom, float rotationX, float rotationY) {
        this.view = view;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel takes the end path. Android also delivers onAnimationEnd after a cancel, so the
        // same values are applied twice.
        onAnimationEnd(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setRectChanged(left, top, right, bottom);
        view.setCameraRotateX(rotationX);
        view.setCameraRotateY(rotationY);
    }
}
