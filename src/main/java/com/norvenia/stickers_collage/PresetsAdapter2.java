/*
 * RecyclerView adapter for the preset manager: it keeps the list passed to setPresets as is,
 * reports its size, and binds each row by position. Rows are built as PresetViewHolder2 from
 * fragment_manage_preset, each given the manager activity, the host activity as its context, and
 * the activity's collageExtras.
 */
package com.norvenia.stickers_collage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers_collage.model.Preset;

import java.util.ArrayList;

public class PresetsAdapter2 extends RecyclerView.Adapter {
    final PresetsManagerActivity activity;
    private final Activity hostActivity;
    private ArrayList<Preset> presets;
    private LayoutInflater inflater;

    public PresetsAdapter2(PresetsManagerActivity activity, Activity hostActivity) {
        super();
        this.activity = activity;
        this.hostActivity = hostActivity;
        inflater = LayoutInflater.from(this.hostActivity);
    }

    /**
     * Returns null for a null list or a position at or past the end, and bind then leaves the row
     * unchanged.
     */
    private Preset getPreset(int position) {
        return (presets != null && presets.size() > position)? presets.get(position) : null;
    }

    public void setPresets(ArrayList<Preset> images) {
        this.presets = images;
    }

    @Override
    public int getItemCount() {
        return this.presets == null? 0 : this.presets.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PresetViewHolder2) holder).bind(getPreset(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new PresetViewHolder2(activity, inflater.inflate(R.layout.fragment_manage_preset, parent, false), hostActivity, activity.collageExtras);
    }
}
