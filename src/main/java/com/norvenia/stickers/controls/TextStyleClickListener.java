/*
 * Handles taps on style rows: records the position as the current style, highlights it in the
 * adapter, tells any subscribed listener, and logs the 1-based position.
 */
package com.norvenia.stickers.controls;

import android.view.View;

import com.norvenia.stickers.models.TextStyle;
import com.norvenia.stickers.utils.Analytics;

class TextStyleClickListener implements View.OnClickListener {
    final ListTextStylePicker picker;

    TextStyleClickListener(ListTextStylePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        if (picker.adapter != null) {
            int position = (Integer) v.getTag();
            TextStyle.setCurrent(position);
            // The tag indexes TextStyle.PRESETS, not the adapter's own array, so the adapter's
            // styles must be in PRESETS order.
            TextStyle style = TextStyle.PRESETS[position];
            picker.adapter.setSelectedPosition(position);
            // A full rebind clears the old highlight, because the previous position is not tracked
            // here.
            picker.adapter.notifyDataSetChanged();

            if (picker.styleListener != null) {
                picker.styleListener.onTextStyleSelected(style);
            }

            Analytics.trackEventWithLabel(picker.getContext(), "click_text_style", String.valueOf(position + 1));
        }
    }
}
