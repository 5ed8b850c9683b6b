/*
 * Holds one ratio list item whose root view is itself the CollageLayoutView, and attaches the
 * picker's shared click listener once at creation, so binding only changes ratio, style and tag.
 */
package com.norvenia.stickers_collage.controls;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvenia.stickers_collage.view.CollageLayoutView;

class RatioViewHolder extends RecyclerView.ViewHolder {
    final RatioAdapter adapter;
    public CollageLayoutView preview;

    public RatioViewHolder(RatioAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        preview = (CollageLayoutView) v;
        v.setOnClickListener(adapter.picker.itemClickListener);
    }
}
