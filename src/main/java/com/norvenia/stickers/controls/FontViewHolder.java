/*
 * Holds a font row's sample TextView and attaches the adapter's click listener, which finds the
 * row through its position tag.
 */
package com.norvenia.stickers.controls;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class FontViewHolder extends RecyclerView.ViewHolder {
    final FontAdapter adapter;
    public TextView label;

    public FontViewHolder(FontAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        label = (TextView) itemView.findViewById(android.R.id.text1);
        itemView.setOnClickListener(adapter.clickListener);
    }
}
