/*
 * Click handler that saves the chosen preset through the manager activity and, when the activity
 * has a current position, also updates the preset at that position.
 */
package com.norvenia.stickers_collage;

import android.view.View;

import com.norvenia.stickers_collage.model.Preset;

class PresetSelectListener implements View.OnClickListener {
    final PresetsManagerActivity activity;
    final Preset preset;

    PresetSelectListener(PresetsManagerActivity activity, Preset preset) {
        this.activity = activity;
        this.preset = preset;
    }

    @Override
    public void onClick(View view) {
        activity.savePreset(preset);
        // -1 marks that there is no current position.
        if (activity.currentPosition != -1) {
            activity.updatePreset(preset, activity.currentPosition);
        }
    }
}
