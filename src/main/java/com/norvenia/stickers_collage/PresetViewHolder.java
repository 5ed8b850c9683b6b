/*
 * Holds one preset row. The constructor makes the row's CollageView a non-editable, non-zooming
 * preview, gives it a loader bound to this holder, restores the shared collage extras and makes a
 * click open the editor. bind then applies a preset on top of that restored state.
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

public class PresetViewHolder extends RecyclerView.ViewHolder {

    final Context context;
    CollageView collageView;
    private static final ClipParams DEFAULT_CLIP_PARAMS = new ClipParams();

    /**
     * This initializer runs right after super(itemView), so the loader exists before the
     * constructor passes it to the collage view.
     */
    private StickerLoadListener imageLoader = new PresetImageLoader(this);

    public PresetViewHolder(View itemView, Context context, Bundle collageExtras) {
        super(itemView);
        this.context = context;
        collageView = (CollageView) itemView.findViewById(R.id.collageView);
        collageView.setAnimateImageChanging(false);
        collageView.setEditable(false);
        collageView.setSupportZoom(false);
        collageView.setImageLoader(this.imageLoader);
        collageView.restoreState(collageExtras);
        itemView.setOnClickListener(new EditorLaunchListener(this));
    }

    public void bind(Preset preset) {
        // A null preset leaves whatever the view already shows.
        if (preset != null) {
            preset.applyTo(collageView, null);
        }
    }

}
