package com.norvenia.stickers_collage;

import android.animation.ValueAnimator;

import com.norvenia.stickers.controls.WatermarkSticker;

/**
 * Feeds each animated scale value, from 2 down to 1, to the sticker through setScale.
 */
final class ScaleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final WatermarkSticker sticker;

    ScaleAnimatorUpdateListener(WatermarkSticker sticker) {
        this.sticker = sticker;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue("scale");
        sticker.setScale(scale);
    }
}
