/*
 * Holds one frame row's views and routes its clicks to the fragment's shared
 * FrameItemClickListener.
 */
package com.norvenia.stickers_collage.editor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

class FrameViewHolder extends RecyclerView.ViewHolder {
    final FrameListFragment fragment;
    public ImageView iconView;
    public ImageView overlayView;

    public FrameViewHolder(FrameListFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        iconView = (ImageView) itemView.findViewById(android.R.id.icon);
        overlayView = (ImageView) itemView.findViewById(android.R.id.icon2);
        // The frame name in the row's tag tells the shared listener which frame was tapped.
        itemView.setOnClickListener(fragment.itemClickListener);
    }
}
