/*
 * A Picasso transformation that ignores its constructor arguments.
 */
package com.norvenia.stickers.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.squareup.picasso.Transformation;

// Pass-through transformation: returns the bitmap unchanged
public class FacesTransformation implements Transformation {

    public FacesTransformation(Context context, Uri uri) {
    }

    @Override
    public String key() {
        // A constant key, so Picasso caches the output of every instance under the same key.
        return "get_faces";
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        return bitmap;
    }

}
