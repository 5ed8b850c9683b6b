/*
 * Receives a pattern bitmap from Picasso and wraps it in a BitmapDrawable that repeats on both
 * axes. That drawable is wrapped in a BitmapStickerDrawable tagged with the pattern id, sized
 * through the owner's fitDrawable with the owner's scale, given to the callback, and the collage
 * is redrawn. Nothing happens if the owner is no longer ready; failure only removes the target
 * from the owner's pending list.
 */
package com.norvenia.stickers.utils;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.norvenia.stickers.controls.BitmapStickerDrawable;

class UrlTarget implements Target {

    final ImageResultCallback callback;
    final BaseStickerLoader owner;
    final String host;

    UrlTarget(BaseStickerLoader owner, String host, ImageResultCallback callback) {
        this.owner = owner;
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        owner.pendingTargets.remove(this);
        if (owner.isReady()) {
            final BitmapDrawable backgroundDrawable = new BitmapDrawable(owner.getContext().getResources(), bitmap);
            backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            BitmapStickerDrawable drawable = new BitmapStickerDrawable(host, backgroundDrawable);
            owner.fitDrawable(owner.getCollageView(), drawable, owner.getScale());
            callback.onDrawableLoaded(drawable);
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
