/*
 * Loads the source image behind a sticker URI and hands it to the caller's callback, choosing the
 * route by the kind of URI. Pattern and color URIs become a drawable sized to the default layout.
 * Frame assets are fetched through Picasso at full size. Any other URI is resolved first and then
 * decoded with its longest side capped at maxSide. Each load blocks until it finishes, and
 * Picasso's get() refuses to run on the main thread, so this has to be called from a worker
 * thread.
 */
package com.norvenia.stickers.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.frames.FrameAssets;
import com.norvenia.stickers.models.Layout;
import com.norvenia.stickers.utils.DrawableFactory;
import com.norvenia.stickers.utils.ImageLoader;
import com.norvenia.stickers.utils.ImageResultCallback;
import com.norvenia.stickers.utils.StickerLoadListener;
import com.norvenia.stickers.utils.StickerUris;

final class ImageLoadCallback implements StickerLoadListener {

    final Context context;
    /**
     * Longest-side cap in pixels for ordinary image loads; static stickers and frame assets do not
     * use it.
     */
    final int maxSide;

    ImageLoadCallback(Context context, int maxSide) {
        this.context = context;
        this.maxSide = maxSide;
    }

    @Override
    public void onStickerLoaded(Uri uri, StickerDrawable sticker, ImageResultCallback callback) {
        boolean staticSticker = StickerUris.isPatternUri(uri) || StickerUris.isColorUri(uri);
        if(staticSticker) {
            try {
                callback.onDrawableLoaded(DrawableFactory.createSizedDrawable(context, uri, Layout.DEFAULT));
            }
            catch (Exception e) {
                e.printStackTrace();
                // Every failure becomes an unchecked exception whose message is only the URI text;
                // the original cause is printed, not chained.
                throw new RuntimeException(uri.toString());
            }
            return;
        }
        if(FrameAssets.isFramesAsset(uri)) {
            try {
                Bitmap bitmap = Picasso.with(context).load(uri).get();
                callback.onBitmapReady(uri, bitmap);
                Log.d("TestQuality", "Saving: Load src maxSide=" + maxSide + "; loaded:" + bitmap.getWidth() + "x" + bitmap.getHeight());
            }
            catch (Exception e) {
                // An interrupt from a cancelled job returns quietly without calling the callback;
                // any other error is rethrown with the URI.
                if(!(e instanceof InterruptedException)) {
                    e.printStackTrace();
                    throw new RuntimeException(uri.toString());
                }
            }
            return;
        }
        try {
            Uri resolvedUri = StickerUris.resolveUri(context, uri);

            // get() blocks until the bitmap is decoded at no more than maxSide on its longest
            // edge.
            Bitmap bitmap = ImageLoader.loadWithMaxSide(context, resolvedUri, maxSide).get();
            callback.onBitmapLoaded(bitmap);
            //noinspection ConstantConditions
            Log.d("TestQuality", "Saving: Load src maxSide=" + maxSide + "; loaded:" + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        catch (Exception e) {
            if(!(e instanceof InterruptedException)) {
                e.printStackTrace();
                throw new RuntimeException(uri.toString());
            }
        }
    }

}
