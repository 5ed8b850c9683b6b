/*
 * Notified when a sticker drawable has loaded for a URI, together with the image callback.
 */
package com.norvenia.stickers.utils;

import android.net.Uri;

import com.norvenia.stickers.controls.StickerDrawable;

public interface StickerLoadListener {
    void onStickerLoaded(Uri stickerUri, StickerDrawable stickerDrawable, ImageResultCallback imageListener);

}
