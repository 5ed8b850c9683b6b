/*
 * Handles taps on font rows: turns the tagged position into a font id, moves the adapter's
 * selection, rebinds only the old and new rows, tells any subscribed listener, and logs an
 * analytics event.
 */
package com.norvenia.stickers.controls;

import android.view.View;

import com.norvenia.stickers.utils.Analytics;

class FontClickListener implements View.OnClickListener {
    final FontAdapter adapter;

    FontClickListener(FontAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        //Does the picker have an adapter?
        if (adapter.picker.adapter != null) {
            //retrieve previous position
            int oldPos = adapter.selectedPosition;
            //retrieve position
            int position = (Integer) v.getTag();
            //retrieve new font
            int fontId = adapter.getFontId(position);
            //Let adapter gets notified
            adapter.picker.adapter.selectFontId(fontId);
            // The old row loses its highlight and the new row gains it. If both are the same row,
            // that row is rebound twice.
            adapter.picker.adapter.notifyItemChanged(oldPos);
            adapter.picker.adapter.notifyItemChanged(position);

            //Is a listener subscribed
            if (adapter.picker.fontListener != null) {
                adapter.picker.fontListener.onFontSelected(fontId);
            }

            // The label is the 1-based position, so the first row logs "1".
            Analytics.trackEventWithLabel(adapter.picker.getContext(), "click_text_font", Integer.toString(position + 1));
        }
    }
}
