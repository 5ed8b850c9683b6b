/*
 * Turns seek-bar moves on the clip panel into ClipParams values and pushes them to the collage
 * view. Each of the five bars maps its percent progress to a fraction with
 * ClipParams.percentToFraction. Shadow and blur are coupled: when getShadowNegative() is above 0
 * while the blur bar is set, the blur bar drops to 0, and when blur is set while the shadow bar is
 * below 50, the shadow bar is pulled back to 50. Nothing happens while the panel has no collage
 * view.
 */
package com.norvenia.stickers_collage.editor;

import android.widget.SeekBar;

import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.models.ClipParams;

class ClipSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final ComplexAdjustPanel mComplexAdjustPanel;

    ClipSeekBarListener(ComplexAdjustPanel complexAdjustPanel) {
        this.mComplexAdjustPanel = complexAdjustPanel;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        CollageView collage = mComplexAdjustPanel.getCollageView();
        if(collage != null) {
            // Bars are told apart by identity against the panel's fields, so one listener instance
            // serves all five.
            if (seekBar == mComplexAdjustPanel.marginSeekBar) {
                mComplexAdjustPanel.clipParams.setMargin(ClipParams.percentToFraction(progress));
            } else if (seekBar == mComplexAdjustPanel.radiusSeekBar) {
                mComplexAdjustPanel.clipParams.setRadius(ClipParams.percentToFraction(progress));
            } else if (seekBar == mComplexAdjustPanel.outerMarginSeekBar) {
                mComplexAdjustPanel.clipParams.setOuterMargin(ClipParams.percentToFraction(progress));
            } else if (seekBar == mComplexAdjustPanel.shadowSeekBar) {
                // snap to the middle position near 50
                if (progress == 50 || progress <= 46 || progress >= 54) {
                    // Progress 47 to 53 other than 50 is a dead zone. For example, 48 jumps to 50,
                    // and that setProgress calls this method again with 50, which is applied. The
                    // return keeps 48 from being applied.
                    float fraction = ClipParams.percentToFraction(progress);
                    mComplexAdjustPanel.clipParams.setShadow(fraction);
                } else {
                    seekBar.setProgress(50);
                    return;
                }

                // The params are applied before the blur bar is reset, because setProgress(0)
                // re-enters this method for the blur bar, which applies its own change. The return
                // skips the second apply below.
                if (mComplexAdjustPanel.clipParams.getShadowNegative() > 0
                        && mComplexAdjustPanel.blurSeekBar.getProgress() > 0) {
                    collage.setClipParams(mComplexAdjustPanel.clipParams);
                    mComplexAdjustPanel.blurSeekBar.setProgress(0);
                    return;
                }

            } else if (seekBar == mComplexAdjustPanel.blurSeekBar) {
                float fraction = ClipParams.percentToFraction(progress);
                mComplexAdjustPanel.clipParams.setBlurSize(fraction);
                if (mComplexAdjustPanel.clipParams.getBlurSize() > 0 &&
                        mComplexAdjustPanel.shadowSeekBar.getProgress() < 50) {
                    collage.setClipParams(mComplexAdjustPanel.clipParams);
                    mComplexAdjustPanel.shadowSeekBar.setProgress(50);
                    return;
                }
            }

            collage.setClipParams(mComplexAdjustPanel.clipParams);
            if (seekBar == mComplexAdjustPanel.shadowSeekBar
                    && mComplexAdjustPanel.clipParams.getShadowNegative() > 0
                    && mComplexAdjustPanel.blurSeekBar.getProgress() > 0) {
                mComplexAdjustPanel.blurSeekBar.setProgress(0);
            } else if (seekBar == mComplexAdjustPanel.blurSeekBar
                    && mComplexAdjustPanel.clipParams.getBlurSize() > 0
                    && mComplexAdjustPanel.shadowSeekBar.getProgress() < 50) {
                mComplexAdjustPanel.shadowSeekBar.setProgress(50);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
