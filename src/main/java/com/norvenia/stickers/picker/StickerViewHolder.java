/*
 * Holds the views of one sticker group row and wires its clicks to StickersFragment's shared
 * listeners.
 */
package com.norvenia.stickers.picker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class StickerViewHolder extends RecyclerView.ViewHolder {

    final StickersAdapter adapter;
    public ImageView badge;
    public ImageView icon;
    public ImageView lockIcon;
    public TextView title;

    /**
     * Both the row and the lock icon carry the position as a tag, set in onBindViewHolder, which
     * is how the shared groupClickListener and groupActionClickListener tell rows apart. The row
     * layout needs an icon2 view, since the lock icon gets its listener at once.
     */
    public StickerViewHolder(StickersAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.icon = (ImageView) itemView.findViewById(android.R.id.icon1);
        this.title = (TextView) itemView.findViewById(android.R.id.text1);
        this.lockIcon = (ImageView) itemView.findViewById(android.R.id.icon2);
        this.badge = (ImageView) itemView.findViewById(android.R.id.icon);
        itemView.setOnClickListener(this.adapter.fragment.groupClickListener);
        this.lockIcon.setOnClickListener(this.adapter.fragment.groupActionClickListener);
    }
}
