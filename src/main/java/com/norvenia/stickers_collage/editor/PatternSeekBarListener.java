/*
 * Converts the pattern seek bar's percent to a scale with BitmapStickerDrawable.percentToScale,
 * applies it to the collage image and redraws.
 */
package com.norvenia.stickers_collage.editor;

import android.widget.SeekBar;

import com.norvenia.stickers.controls.BitmapStickerDrawable;
import com.norvenia.stickers.controls.CollageView;

class PatternSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PatternAdjustPanel owner;

    PatternSeekBarListener(PatternAdjustPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        CollageView photoView = ComplexAdjustPanel.findCollageView(owner.getActivity());
        if (photoView != null) {
            float adjustment = BitmapStickerDrawable.percentToScale(progress);
            photoView.setImageAdjustment(adjustment);
            photoView.invalidate();
            // The scale is also kept in the static ComplexAdjustPanel.patternAdjustment, shared by
            // all panel instances. It is left untouched when no collage view is found.
            ComplexAdjustPanel.patternAdjustment = adjustment;
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {

    }
}
