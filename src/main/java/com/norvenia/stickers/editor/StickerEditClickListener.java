/*
 * Handles the sticker panel's five buttons for the collage's focused sticker. Perspective and
 * opacity exclude each other: turning on perspective hides the opacity picker, and opening the
 * picker turns perspective off. Flip and reset first end any running collage animation, and the
 * flip becomes an animator run through the collage.
 */
package com.norvenia.stickers.editor;

import android.animation.ValueAnimator;
import android.view.View;

import com.norvenia.stickers.IdRes;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.ImageStickerDrawable;
import com.norvenia.stickers.controls.StickerDrawable;

class StickerEditClickListener implements View.OnClickListener {
    final StickerEditPanel panel;

    StickerEditClickListener(StickerEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        CollageView cv = panel.getCollageView();
        if (cv != null) {
            StickerDrawable sticker = panel.getFocusedSticker();
            // The toggle is based on the sticker's own current perspective flag, not on the
            // button's checked state.
            if (view.getId() == IdRes.button_3d_rotate && sticker instanceof ImageStickerDrawable) {
                panel.hideOpacityPicker();
                boolean inPerspective = !((ImageStickerDrawable) sticker).isInPerspective();
                panel.setPerspective(inPerspective);
            } else if (view.getId() == IdRes.button_reset && sticker != null) {
                // Any running collage animation is ended before the rotation is reset.
                cv.endAnimation();
                sticker.resetRotation();
                cv.invalidate();
            } else if ((view.getId() == IdRes.button_flip_horizontal || view.getId() == IdRes.button_flip_vertical)
                    && sticker instanceof ImageStickerDrawable) {
                cv.endAnimation();
                ImageStickerDrawable imageSticker = (ImageStickerDrawable) sticker;
                float rotation = sticker.getQuadrantRotation();
                // a sticker turned by a quarter swaps the horizontal and vertical flips
                boolean flipH = (view.getId() == IdRes.button_flip_horizontal)
                        ^ (rotation == 90 || rotation == 270);
                // Example: at quadrant rotation 90, the horizontal button gives true XOR true,
                // which is false, so animateFlipVertical runs; at 0 it stays horizontal.
                ValueAnimator target = flipH ? imageSticker.animateFlipHorizontal() : imageSticker.animateFlipVertical();
                cv.startAnimator(target);
            } else if (view.getId() == IdRes.button_opacity && sticker != null) {
                // Opacity acts as a toggle driven by the panel's opacityActive flag.
                if (panel.opacityActive) {
                    panel.hideOpacityPicker();
                } else {
                    panel.setPerspective(false);
                    panel.showOpacityPicker();
                }
            }
        }
    }
}
