/*
 * Receives the results of an image load: a drawable, a bitmap, or a bitmap ready for an item URI.
 */
package com.norvenia.stickers.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface ImageResultCallback {

    void onDrawableLoaded(Drawable drawable);

    void onBitmapLoaded(Bitmap bitmap);

    boolean onBitmapReady(Uri itemUri, Bitmap bitmap);
}
