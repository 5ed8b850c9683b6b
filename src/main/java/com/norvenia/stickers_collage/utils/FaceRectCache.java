/*
 * An in-memory, process-wide map from image URI string to normalized face box, filled by
 * FaceDetectTransformation. The stored box is applied as the visible area of image sticker
 * drawables.
 */
package com.norvenia.stickers_collage.utils;

import android.graphics.RectF;
import android.net.Uri;

import com.norvenia.stickers.controls.ImageStickerDrawable;
import com.norvenia.stickers.controls.StickerDrawable;

import java.util.HashMap;

public class FaceRectCache {

    /**
     * A value may be null, meaning detection ran but found no face; containsKey tells that case
     * apart from a URI that was never processed.
     */
    private static final HashMap<String, RectF> faceRectMap = new HashMap<String, RectF>();


    /**
     * Sets the visible rect only for an ImageStickerDrawable that has a clip, a non-null URI, and
     * a non-null cached box; otherwise the drawable is left untouched.
     */
    public static void applyCachedRect(Uri faceUri, StickerDrawable drawable) {
        if (drawable instanceof ImageStickerDrawable && drawable.hasClip() && faceUri != null) {
            String key = faceUri.toString();
            RectF clippedRect = getRect(key);
            if (clippedRect != null && drawable instanceof ImageStickerDrawable) {
               ((ImageStickerDrawable) drawable).setVisibleRect(clippedRect);
            }
        }
    }

    public static void putRect(String key, RectF rect) {
        faceRectMap.put(key, rect);
    }

    public static boolean hasRect(String key) {
        return faceRectMap.containsKey(key);
    }

    /**
     * Returns null both for an unknown key and for a key stored with a null box.
     */
    private static RectF getRect(String key) {
        return hasRect(key) ? faceRectMap.get(key) : null;
    }
}
