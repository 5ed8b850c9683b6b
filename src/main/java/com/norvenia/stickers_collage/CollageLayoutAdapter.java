/*
 * Feeds layout previews to a RecyclerView. The item count comes from ClipRepository for the
 * current image count. All holders share one selection provider backed by this adapter, and every
 * created holder listens for data-set changes so it rebinds.
 */
package com.norvenia.stickers_collage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.models.StickerSelection;
import com.norvenia.stickers_collage.model.AppSuggestionCursor;
import com.norvenia.stickers_collage.utils.ClipRepository;

public class CollageLayoutAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    private LayoutInflater inflater;
    public StickerSelection items;

    /**
     * Read by the provider at bind and click time, so replacing it affects existing holders on
     * their next rebind.
     */
    AppSuggestionCursor selection;
    private SelectionProvider selectionProvider = new AdapterSelectionProvider(this);

    public CollageLayoutAdapter(Activity activity, StickerSelection items) {
        this.items = items;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public AppSuggestionCursor getSelection() {
        return selection;
    }

    public void setSelection(AppSuggestionCursor selection) {
        this.selection = selection;
    }

    @Override
    public int getItemCount() {
        // Recomputed from the selection's current URI count on every call.
        return ClipRepository.getCachedCount(activity, items.getUris().size());
    }

    /**
     * Only updates the position; the holder skips rebinding when it already shows that position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((CollageViewHolder) viewHolder).setPosition(i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        CollageViewHolder collageViewHolder = new CollageViewHolder(
                inflater.inflate(R.layout.fragment_layout, viewGroup, false),
                activity,
                selectionProvider
        );
        // Registering makes notifyDataSetChanged rebind every holder created so far, even ones
        // whose position is unchanged.
        registerAdapterDataObserver(collageViewHolder.observer);
        return collageViewHolder;
    }
}
