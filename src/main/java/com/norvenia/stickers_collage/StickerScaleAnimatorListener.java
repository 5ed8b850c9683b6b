/*
 * Animator listener for the watermark scale: on cancel it sets the scale straight to 1, so a
 * cut-short animation does not leave the sticker enlarged.
 */
package com.norvenia.stickers_collage;

import android.animation.Animator;

import com.norvenia.stickers.controls.WatermarkSticker;
import com.norvenia.stickers.utils.AnimatorListenerBase;

final class StickerScaleAnimatorListener extends AnimatorListenerBase {
    final WatermarkSticker sticker;

    StickerScaleAnimatorListener(WatermarkSticker sticker) {
        this.sticker = sticker;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        sticker.setScale(1f);
    }
}
