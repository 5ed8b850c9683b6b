/*
 * Callbacks for how one sticker render ended: failure with a reason code, success with output path
 * and Exif data, or error.
 */
package com.norvenia.stickers.service;

import com.norvenia.stickers.models.ExifInfo;
import com.norvenia.stickers.models.StickerData;

public interface ResultListener {

    void onFailed(StickerData sticker, int reason);

    void onSucceeded(StickerData sticker, String path, ExifInfo exifInfo);

    void onError(StickerData sticker, Throwable e);

}
