/*
 * Applies the photo blur seek bar. The index is mapped to a scale with
 * CollageBackgroundDrawable.indexToScale, set as the collage image adjustment, redrawn, and stored
 * in the static ComplexAdjustPanel.photoBlur.
 */
package com.norvenia.stickers_collage.editor;

import android.widget.SeekBar;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageBackgroundDrawable;
import com.norvenia.stickers.controls.CollageView;

class PhotoBlurSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PhotoAdjustPanel owner;

    PhotoBlurSeekBarListener(PhotoAdjustPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        CollageView photoView = ComplexAdjustPanel.findCollageView(owner.getActivity());
        if (photoView != null) {
            // Only the bar with id progress_adjust_blur is handled; any other bar given this
            // listener does nothing.
            switch (seekBar.getId()) {
                case R.id.progress_adjust_blur:
                    float adjustment = CollageBackgroundDrawable.indexToScale(progress);
                    photoView.setImageAdjustment(adjustment);
                    photoView.invalidate();
                    ComplexAdjustPanel.photoBlur = adjustment;
                    break;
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
