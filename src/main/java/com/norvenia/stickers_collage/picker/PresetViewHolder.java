/*
 * Row holder that shows one layout preset in a non-zooming CollageView and opens the editor when
 * tapped. The constructor restores each view from the same origin bundle, and bind applies a
 * preset's layout with the fragment's clips and stores the preset as the item tag. onClick saves
 * the view's current state under "EXTRA_COLLAGE" in the fragment's arguments and then passes both
 * to the host activity.
 */
package com.norvenia.stickers_collage.picker;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.models.ClipParams;
import com.norvenia.stickers.utils.StickerLoadListener;
import com.norvenia.stickers_collage.AllInOneChooseActivity;
import com.norvenia.stickers_collage.model.Preset;

public class PresetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final PresetsFragment fragment;
    final Context context;
    CollageView collageView;
    private final ClipParams clipParams = new ClipParams();
    /**
     * Each holder owns its own loader, which reads this holder's context and view back through the
     * package-private fields.
     */
    private StickerLoadListener imageLoader = new PresetImageLoader(this);

    public PresetViewHolder(final PresetsFragment owner,
                            final View itemView,
                            final Context context,
                            final Bundle originBundle) {
        super(itemView);
        this.fragment = owner;
        this.context = context;

        collageView = (CollageView)itemView.findViewById(R.id.collageView);
        collageView.setAnimateImageChanging(false);

        collageView.setSupportZoom(false);

        collageView.setImageLoader(imageLoader);

        collageView.restoreState(originBundle);

        itemView.setOnClickListener(this);
    }

    public void bind(final Preset preset) {
        // A null preset leaves both the view and the tag unchanged, so a recycled row keeps its
        // previous content.
        if (preset != null) {
            preset.applyTo(collageView, fragment.clips);
            itemView.setTag(preset);
        }
    }

    @Override
    public void onClick(final View v) {
        Preset preset = (Preset)itemView.getTag();
        // The context must be an AllInOneChooseActivity; otherwise the cast throws.
        AllInOneChooseActivity activity = (AllInOneChooseActivity)context;
        Bundle params = new Bundle();
        collageView.saveState(params);
        // The fragment's own arguments bundle is changed in place, so a later onCreate of that
        // fragment reads this saved collage.
        Bundle args = fragment.getArguments();
        args.putBundle("EXTRA_COLLAGE", params);
        activity.openEditor(collageView, args);
    }
}
