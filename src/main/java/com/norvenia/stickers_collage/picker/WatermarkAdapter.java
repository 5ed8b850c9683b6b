/*
 * Fills the watermark strip from the static WatermarkPickerFragment.watermarks array, one row per
 * entry. Each bound row loads its thumbnail and is highlighted when its position equals
 * owner.selectedIndex. The row also stores its position as a view tag, which
 * WatermarkClickListener reads on tap.
 */
package com.norvenia.stickers_collage.picker;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.utils.ImageLoader;
import com.norvenia.stickers.utils.StickerUris;

class WatermarkAdapter extends RecyclerView.Adapter {
    final WatermarkPickerFragment owner;
    final LayoutInflater inflater;

    WatermarkAdapter(WatermarkPickerFragment owner, LayoutInflater inflater) {
        this.owner = owner;
        this.inflater = inflater;
    }

    @Override
    public int getItemCount() {
        return WatermarkPickerFragment.watermarks.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            WatermarkViewHolder viewHolder = (WatermarkViewHolder) holder;
            Uri uri = WatermarkPickerFragment.watermarks[position];
            // The sticker URI is first mapped to a local URI before it is loaded into the
            // thumbnail.
            ImageLoader.load(owner.getContext(), StickerUris.getLocalUri(owner.getContext(), uri), viewHolder.thumbnail);

            owner.setItemSelected(viewHolder.thumbnail, owner.selectedIndex == position);
            // WatermarkClickListener casts this tag to Integer, so every bound row must carry it.
            holder.itemView.setTag(position);
        } catch (Exception t) {
            t.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder attaches the owner's shared click listener to the new row.
        View v = inflater.inflate(R.layout.result_panel_watermark_item, parent, false);
        return new WatermarkViewHolder(owner, v);
    }
}
