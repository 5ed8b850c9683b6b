/*
 * Holds the icon and overlay views of one background row and wires the row's click to the
 * fragment's shared listener.
 */
package com.norvenia.stickers_collage.editor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

class BgViewHolder extends RecyclerView.ViewHolder {
    final BgListFragment fragment;
    public ImageView iconView;
    public ImageView overlayView;

    public BgViewHolder(BgListFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        iconView = (ImageView) itemView.findViewById(android.R.id.icon);
        overlayView = (ImageView) itemView.findViewById(android.R.id.icon2);
        // Every holder gets the same listener instance. The tapped item is identified by the tag
        // set in onBindViewHolder.
        itemView.setOnClickListener(fragment.itemClickListener);
    }
}
