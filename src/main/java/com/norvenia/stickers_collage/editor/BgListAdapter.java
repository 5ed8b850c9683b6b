/*
 * Binds the background items of BgListFragment into a horizontal RecyclerView. Each row shows a
 * preview drawable built for a fixed square Layout, plus an optional overlay icon. The row's view
 * tag is set to the item Uri, which is what BgItemClickListener reads on tap.
 */
package com.norvenia.stickers_collage.editor;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.models.Layout;
import com.norvenia.stickers.utils.DrawableFactory;

class BgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final Layout layout;
    final LayoutInflater inflater;
    final BgListFragment fragment;

    BgListAdapter(BgListFragment fragment, LayoutInflater inflater, Layout layout) {
        this.fragment = fragment;
        this.inflater = inflater;
        this.layout = layout;
    }

    @Override
    public int getItemCount() {
        // The adapter reads the fragment's list directly, so items must be set before the adapter
        // is attached. onCreateView does this in that order.
        return fragment.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            ComplexAdjustPanel.BgItem item = fragment.getItem(position);
            // The preview is sized by the shared Layout, whose square side is the control-size
            // dimension read in onCreateView.
            Drawable drawable = DrawableFactory.createPreviewDrawable(fragment.getActivity(), item.uri, layout);
            ((BgViewHolder) holder).iconView.setImageDrawable(drawable);
            ((BgViewHolder) holder).overlayView.setVisibility(item.overlay ? View.VISIBLE : View.GONE);
            // The tag carries the item Uri to the shared click listener, because the holder keeps
            // no position.
            holder.itemView.setTag(item.uri);
            // The highlight is recomputed on every bind, so notifyDataSetChanged after a Uri
            // change moves the selected frame to the new item.
            fragment.setItemSelected(holder.itemView, fragment.isSelectedImage(item.uri));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BgViewHolder holder = new BgViewHolder(fragment, inflater.inflate(
                R.layout.edit_panel_bg_grid_item, parent, false));
        return holder;
    }
}
