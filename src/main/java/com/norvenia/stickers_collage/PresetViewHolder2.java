/*
 * One row of the preset manager list: a collage preview with animation, stickers and zoom turned
 * off, plus delete, edit, clone, up and down buttons. bind draws a Preset into the preview and
 * keeps it in the row's tag; onClick reads the tag back and passes the action to the
 * PresetsManagerActivity, with edit and clone first saving the preview's state into a Bundle for
 * the editor.
 */
package com.norvenia.stickers_collage;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.models.ClipParams;
import com.norvenia.stickers.utils.StickerLoadListener;
import com.norvenia.stickers_collage.model.Preset;

public class PresetViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    CollageView collageView;
    final Context context;

    private final ClipParams clipParams = new ClipParams();
    final PresetsManagerActivity activity;

    // action buttons
    private View deleteButton;
    private View editButton;
    private View cloneButton;
    private View upButton;
    private View downButton;

    // image loading
    private StickerLoadListener imageLoader = new PresetImageLoader2(this);

    /**
     * Field initializers run before this body, so the loader is built while context is still null;
     * it reads the holder only later, when the view calls it. context is cast to
     * PresetsManagerActivity in onClick, so it must be one.
     */
    public PresetViewHolder2(PresetsManagerActivity activity, View viewItem, Context context, Bundle instance) {
        super(viewItem);

        this.activity = activity;
        this.context = context;

        collageView = (CollageView) viewItem.findViewById(R.id.collageView);
        collageView.setAnimateImageChanging(false);
        collageView.setStickersEnabled(false);
        collageView.setSupportZoom(false);
        collageView.setImageLoader(imageLoader);
        // The adapter passes the activity's collageExtras here, so each row starts from that same
        // saved state, restored after the loader is attached.
        collageView.restoreState(instance);

        deleteButton = viewItem.findViewById(R.id.preset_delete);
        editButton = viewItem.findViewById(R.id.preset_edit);
        cloneButton = viewItem.findViewById(R.id.preset_clone);
        upButton = viewItem.findViewById(R.id.preset_up);
        downButton = viewItem.findViewById(R.id.preset_down);

        viewItem.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        cloneButton.setOnClickListener(this);
        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);

    }

    public void bind(Preset preset) {
        // A null preset, which getPreset gives for a missing list or a position past the end,
        // leaves the row and its previous tag as they were.
        if (preset != null) {
            preset.applyTo(collageView, activity.clips);
            itemView.setTag(preset);
        }
    }

    @Override
    public void onClick(View v) {
        // The row itself is routed here too but matches no branch, so tapping it outside the
        // buttons does nothing.
        Preset preset = (Preset) itemView.getTag();
        if (v == deleteButton) {
            ((PresetsManagerActivity) context).deletePreset(preset, getAdapterPosition());
        } else if (v == editButton || v == cloneButton) {
            // Edit and clone share one path; only the isClone flag given to startEditor differs.
            boolean isClone = v == cloneButton;
            Bundle collageState = new Bundle();
            collageView.saveState(collageState);
            ((PresetsManagerActivity) context).startEditor(collageState, preset, isClone);
        }
        if (v == upButton || v == downButton) {
            int position = getAdapterPosition();
            // Example: row 3 with up passes position 2 to updatePreset, with down 4; row 0 with up
            // returns without a call.
            if (position == 0 && v == upButton)
                return;
            position += (v == upButton? -1 : 1);
            ((PresetsManagerActivity) context).updatePreset(preset, position);
        }
    }
}
