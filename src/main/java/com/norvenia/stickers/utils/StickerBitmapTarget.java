/*
 * Receives a general sticker image from Picasso and passes the bitmap to the callback, then
 * redraws the collage and calls the owner's onLoaded hook with the URI and drawable. Success and
 * failure both remove the target from the owner's pending list, which ends the owner's strong
 * reference to it.
 */
package com.norvenia.stickers.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.norvenia.stickers.controls.StickerDrawable;

class StickerBitmapTarget implements Target {
    final StickerDrawable drawable;
    final Uri uri;
    final ImageResultCallback callback;
    final BaseStickerLoader owner;

    StickerBitmapTarget(BaseStickerLoader owner, ImageResultCallback callback, Uri uri, StickerDrawable drawable) {
        this.owner = owner;
        this.callback = callback;
        this.uri = uri;
        this.drawable = drawable;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        owner.pendingTargets.remove(this);
        // If the context or collage view is gone, the bitmap is dropped without notifying anyone.
        if (owner.isReady()) {
            callback.onBitmapLoaded(bitmap);
            owner.getCollageView().invalidate();

            owner.onLoaded(uri, drawable);
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        owner.pendingTargets.remove(this);
        owner.onLoadFailed(uri);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
