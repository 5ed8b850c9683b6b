/*
 * Supplies the horizontal list of ratio pairs in RatioPicker's popup. Each item is a
 * CollageLayoutView that shows the pair's ratio for the picker's current orientation index and
 * looks selected if it is the picker's selected pair. Each item is also tagged with its pair so
 * the shared click listener can tell which one was tapped.
 */
package com.norvenia.stickers_collage.controls;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers_collage.view.CollageLayoutView;

import java.util.ArrayList;

class RatioAdapter extends RecyclerView.Adapter {
    final RatioPicker picker;
    private final Context context;
    private final ArrayList<ModelPair> ratios;
    private LayoutInflater inflater;

    public RatioAdapter(RatioPicker picker, Context context, ArrayList<ModelPair> ratios) {
        super();
        this.picker = picker;
        this.context = context;
        this.ratios = ratios;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Linear search using ModelPair.equals; returns -1 for a null pair, a null list or no match.
     */
    public int indexOf(ModelPair ratio) {
        if (ratio == null || ratios == null) {
            return -1;
        }

        for (int i = 0; i < ratios.size(); i++) {
            if (ratio.equals(ratios.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public ModelPair getItem(int pos) {
        // Returns null when pos is at or past the end of the list.
        return ratios != null && ratios.size() > pos ? ratios.get(pos) : null;
    }

    @Override
    public int getItemCount() {
        return ratios != null ? ratios.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {
        RatioViewHolder holder = (RatioViewHolder) vh;

        ModelPair item = getItem(pos);

        CollageLayoutView preview = holder.preview;
        // The same pair shows a different ratio once the orientation index flips, so
        // updateSelection redraws the whole list.
        preview.setRatio(item.getItem(picker.selectedIndex));
        // Selection is tested by identity against the picker's selected pair object, not by
        // equals.
        RatioPicker.applyStyle(preview, false, item == picker.selectedRatio);
        preview.setTag(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.ratio_list_item, parent, false);
        return new RatioViewHolder(this, v);
    }
}
