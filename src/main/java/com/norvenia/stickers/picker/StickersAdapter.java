/*
 * RecyclerView adapter listing sticker groups for StickersFragment. Each row shows a title and an
 * icon, a lock or download icon for groups that are not pro, and a badge for flagged groups; the
 * row at selectedPosition is drawn selected through the fragment. setItems and setSelectedPosition
 * only store values, so the caller has to notify the adapter for rows to redraw.
 */
package com.norvenia.stickers.picker;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvenia.stickers.DrawableRes;
import com.norvenia.stickers.Layouts;
import com.norvenia.stickers.models.StickerMeta;

import java.util.ArrayList;

class StickersAdapter extends RecyclerView.Adapter {

    final StickersFragment fragment;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<StickerMeta> items;
    /**
     * Index of the highlighted row; a value outside the list highlights nothing, since it is only
     * compared for equality.
     */
    private int selectedPosition = 0;

    public StickersAdapter(StickersFragment fragment, Context context, ArrayList<StickerMeta> items, int selectedPosition) {
        super();
        this.fragment = fragment;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setItems(items, selectedPosition);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * The list is kept by reference; a null list counts as empty in getItemCount.
     */
    public void setItems(ArrayList<StickerMeta> items, int selectedPosition) {
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Any exception during binding is printed and swallowed, which can leave the row only partly
     * updated.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            StickerViewHolder viewHolder = (StickerViewHolder) holder;
            // Read back by the click listeners that StickerViewHolder attaches.
            holder.itemView.setTag(position);
            viewHolder.lockIcon.setTag(position);
            this.fragment.setNaviItemSelected(holder.itemView, viewHolder.title, position == this.selectedPosition ? true : false);
            StickerMeta sticker = this.items.get(position);
            viewHolder.title.setText(sticker.getTitle(this.fragment.getActivity()));
            ViewCompat.setAlpha(viewHolder.title, 1.0f);
            // Only groups that are not pro show the lock or download icon.
            boolean showsIcon = !sticker.isPro();
            // isLocked picks a lock over a download icon; pro groups hide the icon whatever their
            // lock state.
            boolean isLocked = sticker.isLocked(this.fragment.getActivity());
            viewHolder.lockIcon.setVisibility(showsIcon ? View.VISIBLE : View.GONE);
            if (showsIcon) {
                viewHolder.lockIcon.setImageResource(isLocked ? DrawableRes.stckr_ic_lock : DrawableRes.stckr_ic_download);
            }
            // loadInto also receives whether this row is the selected one.
            sticker.loadInto(this.context, viewHolder.icon, position == this.selectedPosition ? true : false);
            if (sticker.flagged) {
                viewHolder.badge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.badge.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(this, this.inflater.inflate(Layouts.stckr_stickers_navi_item, parent, false));
    }
}
