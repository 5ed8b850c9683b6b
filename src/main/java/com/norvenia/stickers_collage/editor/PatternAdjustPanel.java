/*
 * Scale panel for a pattern background. It wires the close button back to the pattern list and
 * sets the seek bar from the collage image's scale, converted with
 * BitmapStickerDrawable.scaleToPercent. The listener is attached after that setProgress, so the
 * initial position is not pushed back.
 */
package com.norvenia.stickers_collage.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.BitmapStickerDrawable;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.picker.BaseFragment;

public class PatternAdjustPanel extends BaseFragment {

    public PatternAdjustPanel() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.edit_panel_bg_adjust_pattern, container, false);

        final View closeButton = root.findViewById(android.R.id.closeButton);

        closeButton.setOnClickListener(new PatternCloseClickListener(this));

        SeekBar progress = (SeekBar) root.findViewById(R.id.progress_adjust_size);

        final CollageView photoView = ComplexAdjustPanel.findCollageView(getActivity());
        // 0.25 is the fallback scale, passed as the default to getImageAdjustedScale and used
        // directly when there is no collage view.
        float adjust = photoView != null ? photoView.getImageAdjustedScale(0.25f) : 0.25f;
        progress.setProgress(BitmapStickerDrawable.scaleToPercent(adjust));

        progress.setOnSeekBarChangeListener(new PatternSeekBarListener(this));

        return root;
    }
}
