/*
 * Supplies the image-loading hooks for one collage preview holder: the host context, the target
 * collage view, fixed background and scale values, and a face-detecting Picasso transformation. A
 * successful load gets any cached face rectangle for its URI applied to the drawable, while a
 * failed one shows a toast and removes the URI from the host's selection.
 */
package com.norvenia.stickers_collage;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.squareup.picasso.Transformation;
import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.models.StickerSelection;
import com.norvenia.stickers.picker.ImageSourceFragment;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers_collage.utils.FaceDetectTransformation;
import com.norvenia.stickers_collage.utils.FaceRectCache;

class CollageImageCallback extends CollageImageLoader {
    final CollageViewHolder holder;

    CollageImageCallback(CollageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public Context getContext() {
        return holder.getHostContext();
    }

    @Override
    protected void onLoadFailed(Uri uri) {

        // The log line is written only when the toast call returns true.
        if (AppUtils.showThrottledToast(getContext(), R.string.error_no_image, 0)) {
            Log.i("SticksCollection",
                    "Image Loading Failed, but thumbnail exists. Show toast 'Bad image file' and deselect image");
        }

        // Stops unless the host is a StickerSelection that still holds this URI, so the toggle
        // below can only remove it, never add it.
        if (!(getContext() instanceof StickerSelection) || !((StickerSelection) getContext()).contains(uri))
            return;
        // deselect the failed image
        ((StickerSelection) getContext()).toggle(uri);
        // Reached only after a removal, so listeners hear of a selection change only when one
        // happened.
        ImageSourceFragment.notifyImageSelected(getContext().getContentResolver());
    }

    @Override
    protected void onLoaded(Uri uri, StickerDrawable resultDrawable) {
        FaceRectCache.applyCachedRect(uri, resultDrawable);
    }

    @Override
    protected Transformation createTransformation(Uri imageUri) {
        return new FaceDetectTransformation(getContext(), imageUri);
    }

    @Override
    public CollageView getCollageView() {
        return holder.collageView;
    }

    @Override
    public int getBackgroundColor() {
        return 0x1e;
    }

    @Override
    protected float getScale() {
        return 0.95F;
    }


}
