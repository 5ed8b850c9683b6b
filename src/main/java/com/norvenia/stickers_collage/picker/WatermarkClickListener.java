/*
 * Handles taps on watermark rows. It reads the row index from the view tag. A new index becomes
 * owner.selectedIndex, is applied to the collage and makes the adapter redraw the highlight.
 * Tapping the row that is already selected opens the AppUris dialog instead.
 */
package com.norvenia.stickers_collage.picker;

import android.view.View;

import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers_collage.ResultActivity;
import com.norvenia.stickers_collage.ResultFragment;
import com.norvenia.stickers_collage.utils.AppUris;

class WatermarkClickListener implements View.OnClickListener {
    final WatermarkPickerFragment owner;

    WatermarkClickListener(WatermarkPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The tag is the position set in WatermarkAdapter.onBindViewHolder.
        int index = (Integer) view.getTag();

        if (owner.selectedIndex != index) {
            owner.selectedIndex = index;
            // Assumes the host activity is a ResultActivity; any other host throws
            // ClassCastException.
            ResultActivity activity = (ResultActivity) owner.getActivity();
            CollageView collage = activity.getCollageView();
            if (collage != null) {
                ResultFragment.setWatermark(collage, WatermarkPickerFragment.watermarks[index]);
            }

            if (owner.recyclerView != null) {
                if (owner.recyclerView.getAdapter() != null) {
                    // A full refresh rebinds every row, which moves the selection background to
                    // the new index.
                    owner.recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        } else {
            AppUris.showDialog(owner.getFragmentManager());
        }
    }
}
