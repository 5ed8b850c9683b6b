/*
 * RecyclerView adapter over the presets array held by a PresetsActivity. Count and binding read
 * that array on each call. Every holder is inflated from preset_item, with the host activity as
 * context and the activity's shared collageExtras as its starting collage state.
 */
package com.norvenia.stickers_collage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvenia.photo_collada.R;

public class PresetsAdapter extends RecyclerView.Adapter {
    final PresetsActivity activity;
    private final Activity hostActivity;
    private LayoutInflater inflater;

    public PresetsAdapter(PresetsActivity activity, Activity hostActivity) {
        this.activity = activity;
        this.hostActivity = hostActivity;
        this.inflater = LayoutInflater.from(this.hostActivity);
    }

    @Override
    public int getItemCount() {
        // Reads the array on each call; a null array counts as empty.
        return activity.presets == null ? 0 : activity.presets.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PresetViewHolder presetViewHolder = (PresetViewHolder) holder;
        // position must be below the length reported by getItemCount, so the array must not shrink
        // without the adapter being notified.
        presetViewHolder.bind(activity.presets[position]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PresetViewHolder(inflater.inflate(R.layout.preset_item, parent, false), hostActivity, activity.collageExtras);
    }
}
