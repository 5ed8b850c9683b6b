/*
 * Brightness panel for a solid-color background. It inflates the layout and wires the close button
 * back to the color list. Only when the collage's current image is a ColorPaintDrawable does it
 * set the seek bar's default marker to the drawable's base brightness, set the bar's position to
 * the current adjusted value, and attach the listener.
 */
package com.norvenia.stickers_collage.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.ColorPaintDrawable;
import com.norvenia.stickers.picker.BaseFragment;
import com.norvenia.stickers_collage.view.DefaultMarkerSeekBar;

public class ColorAdjustPanel extends BaseFragment {

    public ColorAdjustPanel() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.edit_panel_bg_adjust_color, container, false);

        final View closeButton = root.findViewById(android.R.id.closeButton);

        closeButton.setOnClickListener(new ColorCloseClickListener(this));

        DefaultMarkerSeekBar progress = (DefaultMarkerSeekBar) root.findViewById(R.id.progress_adjust_size);

        final CollageView photoView = ComplexAdjustPanel.findCollageView(getActivity());
        // With no collage view or another kind of background, the seek bar keeps its layout
        // defaults and gets no listener, so moving it changes nothing.
        if(photoView != null &&
                photoView.getImageDrawable() instanceof ColorPaintDrawable) {
            ColorPaintDrawable drawable = (ColorPaintDrawable) photoView.getImageDrawable();
            float adjust = photoView.getImageAdjustedScale(drawable.getBaseBrightness());
            // The base brightness is handed to the listener so that landing on the default mark
            // restores this exact value instead of one converted back from the percent.
            final float savedAdjust = drawable.getBaseBrightness();
            final int defaultProgress = drawable.percentFromValue(savedAdjust);
            progress.setDefaultValue(defaultProgress);

            progress.setProgress(drawable.percentFromValue(adjust));

            progress.setOnSeekBarChangeListener(new ColorSeekBarListener(this, defaultProgress, savedAdjust, drawable));
        }

        return root;
    }
}
