/*
 * Recycler adapter for the preset list set by the owning PresetsFragment. It creates a
 * PresetViewHolder for each row from the preset_item layout, with the fragment's collage
 * parameters as the row's starting state. setPresets only swaps the list, so the caller must
 * notify the adapter afterwards.
 */
package com.norvenia.stickers_collage.picker;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers_collage.model.Preset;

import java.util.ArrayList;

public class PresetsAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private LayoutInflater inflater;

    final PresetsFragment owner;
    private ArrayList<Preset> presets;

    public PresetsAdapter(PresetsFragment owner, final Activity activity) {
        this.owner = owner;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    private Preset getPreset(int index) {
        Preset result = null;

        // A missing list or an index past the end gives null, which the holder's bind ignores.
        if (presets != null && presets.size() > index) {
            result = presets.get(index);
        }

        return result;
    }

    public void setPresets(ArrayList<Preset> presets) {
        this.presets = presets;
    }

    @Override
    public int getItemCount() {
        int result;

        // A null list, as before the first load, counts as empty.
        if (presets == null) {
            result = 0;
        } else {
            result = presets.size();
        }

        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PresetViewHolder presetViewHolder = (PresetViewHolder)holder;
        presetViewHolder.bind(getPreset(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder starts from the same collageParams bundle taken from the fragment's
        // arguments.
        return new PresetViewHolder(owner, inflater.inflate(R.layout.preset_item, parent, false), activity, owner.collageParams);
    }
}
