/*
 * Passes an image loader's results to an ImageStickerDrawable by writing directly into its package
 * fields. A loaded bitmap or drawable is stored and its size is copied into originalRect. The
 * width-to-height ratio is then set, after which the matrix is updated and clipping is notified.
 */
package com.norvenia.stickers.controls;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.norvenia.stickers.utils.ImageResultCallback;

/**
 * Receives image load results and sizes the sticker from whatever arrived; every path clears the
 * uriChanged flag first.
 */
class ImageLoadCallback implements ImageResultCallback {
    final ImageStickerDrawable view;

    ImageLoadCallback(ImageStickerDrawable view) {
        this.view = view;
    }

    @Override
    public boolean onBitmapReady(Uri source, Bitmap bitmap) {
        view.uriChanged = false;
        return false;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        view.uriChanged = false;

        // Check bitmap is not recycled
        if (bitmap.isRecycled()) {
            // Fails at once instead of keeping a bitmap that can no longer be drawn. uriChanged
            // has already been cleared by this point.
            throw new IllegalStateException(ImageStickerDrawable.TAG + " Bitmap (" + view.imageUri.toString() + ") is recycled!");
        }

        view.bitmap = bitmap;
        // Marks the thumbnail to be rebuilt from the new bitmap.
        view.thumbDirty = true;
        view.originalRect.right = bitmap.getWidth();
        view.originalRect.bottom = bitmap.getHeight();
        // Width over height, so for example 400x200 gives 2.
        float aspect = view.originalRect.right / view.originalRect.bottom;
        view.setAspectRatio(aspect);
        // Runs after the new size and ratio are stored, so the matrix is built from them.
        view.updateMatrix();
        view.notifyClip();
    }

    @Override
    public void onDrawableLoaded(Drawable drawable) {
        view.uriChanged = false;
        view.drawable = drawable;
        // Android reports -1 for a drawable with no intrinsic size. Such drawables get a 1:1
        // ratio, and neither originalRect nor the matrix is updated.
        if (view.drawable.getIntrinsicWidth() != -1
                && view.drawable.getIntrinsicHeight() != -1) {
            view.originalRect.right = view.drawable.getIntrinsicWidth();
            view.originalRect.bottom = view.drawable.getIntrinsicHeight();
            float aspect = view.originalRect.right / view.originalRect.bottom;
            view.setAspectRatio(aspect);
            view.updateMatrix();
        } else {
            view.setAspectRatio(1f);
        }
        // Runs in both branches.
        view.notifyClip();
    }
}
