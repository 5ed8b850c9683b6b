/*
 * Holds one text style row: the preview view found under android.R.id.text1, and a click handler
 * taken from the picker's shared clickListener through the adapter.
 */
package com.norvenia.stickers.controls;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvenia.stickers.view.TextStylePreView;

class TextStyleViewHolder extends RecyclerView.ViewHolder {

    public TextStylePreView preview;
    final TextStyleAdapter adapter;

    public TextStyleViewHolder(TextStyleAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.preview = (TextStylePreView) view.findViewById(android.R.id.text1);
        view.setOnClickListener(adapter.picker.clickListener);
    }

}
