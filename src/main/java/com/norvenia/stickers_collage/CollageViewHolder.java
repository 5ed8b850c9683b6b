/*
 * Shows one layout preview as a display-only collage view. It rebuilds through bindCollage when
 * the adapter assigns a new position or reports a data change. A bind sets the lock and new
 * badges, then either restores the activity's last edit for this slot or lays the selected images
 * into the layout's clips.
 */
package com.norvenia.stickers_collage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.CroppedImageDrawable;
import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.models.ClipParams;
import com.norvenia.stickers.models.StickerSelection;
import com.norvenia.stickers.utils.StickerLoadListener;
import com.norvenia.stickers_collage.model.AppSuggestionCursor;
import com.norvenia.stickers_collage.model.CollageData;
import com.norvenia.stickers_collage.utils.ClipRepository;
import com.norvenia.stickers_collage.utils.FaceRectCache;

import java.util.ArrayList;

public class CollageViewHolder extends RecyclerView.ViewHolder {

    final Context context;
    /**
     * Starts at -1 so the first setPosition with a real index always differs and triggers a bind.
     */
    int position = -1;
    CollageView collageView;
    /**
     * Static, so every holder shares it; each bind reparses it from the layout's extras before
     * handing it to the view.
     */
    private static final ClipParams clipParams = new ClipParams();
    private StickerLoadListener imageLoader = new CollageImageCallback(this);
    public RecyclerView.AdapterDataObserver observer = new CollageDataObserver(this);

    private SelectionProvider selectionProvider;

    private Drawable lockDrawable;
    private Drawable newDrawable;

    public CollageViewHolder(final View view, final Context context, final SelectionProvider selectionProvider) {
        super(view);
        this.context = context;
        this.selectionProvider = selectionProvider;

        if (lockDrawable == null) {
            lockDrawable = ContextCompat.getDrawable(context, R.drawable.lock_circle);
        }
        if (newDrawable == null) {
            newDrawable = ContextCompat.getDrawable(context, R.drawable.badge_new_big);
        }
        collageView = (CollageView) view.findViewById(R.id.collageView);
        // The collage has no animation, zoom, cell editing or touch handling, so taps reach the
        // item view's listener.
        collageView.setAnimateImageChanging(false);
        collageView.setEnabled(false);
        collageView.setSupportZoom(false);
        collageView.setCellEditable(false);
        collageView.setImageLoader(imageLoader);
        view.setOnClickListener(new CollageItemClickListener(this, selectionProvider, context));
    }

    final Context getHostContext() {
        return this.context;
    }


    final void bindCollage() {
        if (collageView == null) {
            return;
        }
        AppSuggestionCursor selection = null;
        if (selectionProvider != null) {
            selection = selectionProvider.getSelection();
        }
        boolean showLock = false;
        if (selection != null) {
            String nextSuggestion = selection.nextSuggestion(getHostContext(), position);
            showLock = nextSuggestion != null;
        }

        collageView.setLockIconDrawable(showLock ? lockDrawable : null);

        // Assumes the host context is a StickerSelection; any other host fails this cast.
        ArrayList<Uri> items = ((StickerSelection) getHostContext()).getUris();
        CollageData collageData = ClipRepository.getClipCollection
                (getHostContext(), items.size(), position);
        // With no layout data the bind stops after the lock icon, leaving whatever the view showed
        // before.
        if (collageData == null) {
            return;
        }
        collageView.setNewIconDrawable(collageData.isShuffled() ? newDrawable : null);

        if (getHostContext() instanceof AllInOneChooseActivity) {
            AllInOneChooseActivity activity = (AllInOneChooseActivity) getHostContext();
            // Needs both the same slot and the same image count, because layouts are looked up per
            // image count.
            if (activity.lastEdit != null && activity.lastEdit.layoutIndex == position &&
                    activity.lastEdit.imagesCount == items.size()) {
                // show the last edited collage
                collageView.restoreState(activity.lastEdit.extras);
                Uri imageUri = collageView.getImageUri();
                // Setting null before the same URI means the view receives a change rather than an
                // identical value.
                collageView.setImageUri(null);
                collageView.setImageUri(imageUri);
                // The frame reload runs on a later pass of the view's queue, after the restored
                // state has been applied.
                collageView.post(new CollageRefreshRunnable(this));
                collageView.postInvalidate();
                return;
            }
        }

        // A recycled holder may still carry another layout's stickers, image, frame and
        // adjustment, so all of these are reset before rebuilding.
        collageView.setImageAdjustment(Float.MIN_VALUE);
        collageView.clearAllStickers();
        collageView.setImageUri(null);
        collageView.setFrame(null);
        AllInOneChooseActivity.setPlaceholder(collageView);

        ArrayList<Clip> clips = collageData.getClips();
        collageView.setClips(clips);
        clipParams.parseJson(collageData.getExtras());
        collageView.setClipParams(clipParams);
        collageView.resetMatrices();
        // With no images the view is hidden and the loop below is skipped.
        collageView.setVisibility(!items.isEmpty() ? View.VISIBLE : View.GONE);
        if (items.size() > 0) {
            int i = 0;
            for (Clip clip : clips) {
                // Images repeat when clips outnumber them: with 2 images and 3 clips, the clips
                // get images 0, 1, 0.
                Uri imageUri = items.get(i++ % items.size());
                CroppedImageDrawable drawable = new CroppedImageDrawable(getHostContext(), imageUri, imageLoader, null);
                drawable.setClipAndFit(clip);
                FaceRectCache.applyCachedRect(imageUri, drawable);

                collageView.addSticker(drawable);
            }
        }
        collageView.postInvalidate();
    }

    public void setPosition(int pisition) {

        int oldposition = this.position;
        this.position = pisition;

        // Rebinding only on change avoids rebuilding every sticker for the same position; data
        // changes rebind through the observer instead.
        if (oldposition != pisition) {
            bindCollage();
        }

    }

}
