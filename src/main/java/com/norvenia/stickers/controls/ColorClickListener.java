/*
 * Handles taps on color items in this order: read the color from the view tag, store it on the
 * picker and the adapter, rebind the list, and then let the picker notify listeners.
 */
package com.norvenia.stickers.controls;

import android.view.View;

class ColorClickListener implements View.OnClickListener {
    final ListColorPicker picker;

    ColorClickListener(ListColorPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        if(picker.list == null || picker.list.getAdapter() == null) return;
        final int color = ((Integer)v.getTag()).intValue();

        picker.setColor(color);
        ((ColorAdapter)picker.list.getAdapter()).setSelectedColor(color);
        // A full rebind lets both the old and the new item redraw their highlight.
        picker.list.getAdapter().notifyDataSetChanged();

        //Let the picker notify about the new color
        picker.notifyColorChanged();
    }
}
