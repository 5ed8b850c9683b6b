/*
 * Applies the color panel's seek bar to the collage image adjustment and redraws. It snaps to the
 * default mark when the bar comes near it, and the default progress, saved value and drawable are
 * fixed at construction.
 */
package com.norvenia.stickers_collage.editor;

import android.widget.SeekBar;

import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.ColorPaintDrawable;

class ColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ColorAdjustPanel owner;
    final int defaultProgress;
    final float savedAdjust;
    final ColorPaintDrawable drawable;

    ColorSeekBarListener(ColorAdjustPanel owner, int defaultProgress, float savedAdjust, ColorPaintDrawable drawable) {
        this.owner = owner;
        this.defaultProgress = defaultProgress;
        this.savedAdjust = savedAdjust;
        this.drawable = drawable;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // snap to the default position when close to it
        if(progress != defaultProgress && progress > defaultProgress - 4 && progress < defaultProgress + 4) {
            // Within 3 of the default, for example default 50 and progress 52, the bar jumps to
            // 50. That setProgress calls back with 50, which then applies savedAdjust.
            seekBar.setProgress(defaultProgress);
        } else {
            CollageView photoView = ComplexAdjustPanel.findCollageView(owner.getActivity());
            if (photoView != null) {
                // At the default mark the saved base brightness is used directly rather than
                // valueFromPercent of the mark.
                photoView.setImageAdjustment(progress == defaultProgress ? savedAdjust : drawable.valueFromPercent(progress));
                photoView.invalidate();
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
