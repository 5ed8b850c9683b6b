/*
 * Maps the frame size SeekBar to the CollageView. Each progress change sets the frame scale,
 * re-applies the clip margin and redraws.
 */
package com.norvenia.stickers_collage.editor;

import android.widget.SeekBar;

import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.frames.FrameRenderer;

class FrameSeekListener implements SeekBar.OnSeekBarChangeListener {
        final FrameListFragment fragment;

    FrameSeekListener(FrameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            CollageView collageView = fragment.getCollageView();
            if (collageView != null) {
                // The progress value is a percentage and is converted back to a scale, the reverse
                // of the fractionToPercent call in onCreateView.
                collageView.setFrameAdjustment(FrameRenderer.percentToScale(progress));
                // Must follow the scale change, because the frame offset it adds is derived from
                // the renderer's scale.
                fragment.applyClipParams();
                collageView.invalidate();
            }
        }

    @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

    @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
