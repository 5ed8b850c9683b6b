/*
 * Blur panel for a photo background. It reads the collage image's adjusted scale (12 when there is
 * no collage view), converts it to a seek-bar index with CollageBackgroundDrawable.scaleToIndex,
 * styles the bar, and then attaches the blur listener.
 */
package com.norvenia.stickers_collage.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageBackgroundDrawable;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.picker.BaseFragment;
import com.norvenia.stickers_collage.utils.AppUris;

public class PhotoAdjustPanel extends BaseFragment {

    public PhotoAdjustPanel() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.edit_panel_bg_photo, container, false);

        SeekBar blur = (SeekBar) root.findViewById(R.id.progress_adjust_blur);

        final CollageView photoView = ComplexAdjustPanel.findCollageView(getActivity());
        float adjust = photoView != null ? photoView.getImageAdjustedScale(12f) : 12f;
        blur.setProgress(CollageBackgroundDrawable.scaleToIndex(adjust));

        AppUris.applySeekBarStyle(blur);

        // The listener is attached after setProgress, so the initial position is not written back
        // to the collage or to photoBlur.
        blur.setOnSeekBarChangeListener(seekBarListener);

        return root;
    }

    SeekBar.OnSeekBarChangeListener seekBarListener = new PhotoBlurSeekBarListener(this);
}
