/*
 * Binds FrameRenderer's frame names into the frame list. A null name shows the drawn placeholder,
 * and other names load their preview image through Picasso. Each row's tag holds the frame name
 * for FrameItemClickListener.
 */
package com.norvenia.stickers_collage.editor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.norvenia.photo_collada.R;
import com.norvenia.stickers.frames.FrameAssets;

class FrameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final LayoutInflater inflater;
    final FrameListFragment fragment;

    FrameListAdapter(FrameListFragment fragment, LayoutInflater inflater) {
        this.fragment = fragment;
        this.inflater = inflater;
    }

    @Override
    public int getItemCount() {
        // The row count equals the length of the frameNames array, including any null entry.
        return fragment.frameNames.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            String frameName = fragment.frameNames[position];
            if (frameName == null) {
                ((FrameViewHolder) holder).iconView.setImageDrawable(fragment.placeholderDrawable);
            } else {
                // Picasso loads the preview asynchronously into the recycled icon view.
                Picasso.with(fragment.getContext()).load(FrameAssets.getPreviewUri(frameName)).into(((FrameViewHolder) holder).iconView);
            }
            fragment.setItemSelected(holder.itemView, fragment.isSelectedFrame(frameName));
            // The tag may be null, which FrameItemClickListener treats as choosing no frame.
            holder.itemView.setTag(frameName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameViewHolder holder = new FrameViewHolder(fragment, inflater.inflate(
                R.layout.edit_panel_bg_grid_item, parent, false));
        return holder;
    }
}
