/*
 * Holds a share row's icon and label, found through the platform's android.R.id.icon and text1
 * ids, and attaches the adapter's shared click listener to the row view.
 */
package com.norvenia.stickers_collage.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ShareViewHolder extends RecyclerView.ViewHolder {
    final ShareChooserAdapter adapter;
    public ImageView icon;
    public TextView label;

    public ShareViewHolder(ShareChooserAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;

        icon = (ImageView) v.findViewById(android.R.id.icon);
        label = (TextView) v.findViewById(android.R.id.text1);

        v.setOnClickListener(adapter.clickListener);
    }
}
