/*
 * When the animation is cancelled, restores the camera rotation to the x and y values captured at
 * construction, so no partial angle is left behind.
 */
package com.norvenia.stickers.controls;

import android.animation.Animator;

import com.norvenia.stickers.utils.AnimatorListenerBase;

class PositionCancelListener extends AnimatorListenerBase {
    final ImageStickerDrawable view;
    final float startX;
    final float startY;

    PositionCancelListener(ImageStickerDrawable view, float startX, float startY) {
        this.view = view;
        this.startX = startX;
        this.startY = startY;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.setCameraRotateX(startX);
        view.setCameraRotateY(startY);
    }
}
