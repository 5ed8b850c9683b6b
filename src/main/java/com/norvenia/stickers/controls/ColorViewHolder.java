/*
 * Holds a color item's swatch ImageView and attaches the picker's single shared listener, which
 * identifies the item by its tag.
 */
package com.norvenia.stickers.controls;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

class ColorViewHolder extends RecyclerView.ViewHolder {
    final ColorAdapter adapter;
    public ImageView swatch;

    public ColorViewHolder(ColorAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        swatch = (ImageView) itemView.findViewById(android.R.id.icon);
        itemView.setOnClickListener(adapter.picker.clickListener);
    }
}
