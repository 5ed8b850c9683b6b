/*
 * Holds one watermark row's thumbnail, the android.R.id.icon ImageView, and wires the row to the
 * owner's shared click listener.
 */
package com.norvenia.stickers_collage.picker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

class WatermarkViewHolder extends RecyclerView.ViewHolder {
    final WatermarkPickerFragment owner;

    public ImageView thumbnail;

    public WatermarkViewHolder(WatermarkPickerFragment owner, View v) {
        super(v);
        this.owner = owner;
        thumbnail = (ImageView) v.findViewById(android.R.id.icon);
        // Attached once per holder; rebinding only changes the position tag that the listener
        // reads.
        v.setOnClickListener(owner.itemClickListener);
    }
}
