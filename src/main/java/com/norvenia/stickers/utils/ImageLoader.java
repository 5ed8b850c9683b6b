/*
 * Builds Picasso requests through the shared Picasso.with instance. Every bounded variant starts
 * from createRequest, and the export variant adds a memory policy on top.
 */
package com.norvenia.stickers.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/** Picasso requests for images scaled down to a maximum side. */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** A request that fits the image into maxSide x maxSide, keeping its aspect, never upscaling. */
    public static RequestCreator createRequest(Context context, Uri uri, int maxSide) {
        // Example: maxSide 1024 turns a 4000x3000 image into 1024x768, while an 800x600 image
        // stays as it is because onlyScaleDown forbids enlarging.
        return Picasso.with(context).load(uri).resize(maxSide, maxSide).centerInside().onlyScaleDown();
    }

    /** Same as createRequest; for a thumbnail taken right away with get(). */
    public static RequestCreator load(Context context, Uri uri, int maxSide) {
        return createRequest(context, uri, maxSide);
    }

    /** The image at its own size (PrepareImageLoader prefetches stickers with it). */
    public static RequestCreator load(Context context, Uri uri) {
        return Picasso.with(context).load(uri);
    }

    /** Loads a preview into the view, fitted to the view's size. */
    public static void load(Context context, Uri uri, ImageView imageView) {
        // fit() waits until the view has been measured, so the target view must get laid out.
        // Unlike the other methods, nothing is returned.
        Picasso.with(context).load(uri).fit().centerInside().into(imageView);
    }

    /** A large one-off load for the export: kept out of the memory cache. */
    public static RequestCreator loadWithMaxSide(Context context, Uri uri, int maxSide) {
        // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the result out of that cache,
        // so a large bitmap does not push out the smaller ones.
        return createRequest(context, uri, maxSide).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
    }

    /**
     * Identical to loadWithMaxSide.
     */
    public static RequestCreator loadBitmap(Context context, Uri uri, int maxSide) {
        return loadWithMaxSide(context, uri, maxSide);
    }
}
