/*
 * Receives a frame-asset bitmap from Picasso and offers it to callback.onBitmapReady, redrawing
 * the collage only when the callback returns true. Success and failure both drop the target from
 * the owner's pending list; a failure is otherwise silent.
 */
package com.norvenia.stickers.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class UriBitmapTarget implements Target {
    final BaseStickerLoader owner;
    final ImageResultCallback callback;
    final Uri uri;

    UriBitmapTarget(BaseStickerLoader owner, ImageResultCallback callback, Uri stickerUri) {
        this.owner = owner;
        this.callback = callback;
        this.uri = stickerUri;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        owner.pendingTargets.remove(this);
        if (owner.isReady() && callback.onBitmapReady(uri, bitmap)) {
            owner.getCollageView().invalidate();
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        owner.pendingTargets.remove(this);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
