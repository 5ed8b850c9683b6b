/*
 * Passes the outcome of a render to the service's event posts, attaching the original intent
 * extras to each one.
 */
package com.norvenia.stickers.service;

import android.os.Bundle;

import com.norvenia.stickers.models.ExifInfo;
import com.norvenia.stickers.models.StickerData;

class ResultCallback implements ResultListener {

    final ResultProcessorService service;
    final Bundle extras;
    final String path;

    ResultCallback(ResultProcessorService service, Bundle extras, String path) {
        this.service = service;
        this.extras = extras;
        this.path = path;
    }

    @Override
    public void onFailed(StickerData sticker, int reason) {
        // Reports the output path given at construction, with a null transaction id.
        service.sendFailed(this.extras, reason, null, path);
    }

    @Override
    public void onSucceeded(StickerData sticker, String path, ExifInfo exifInfo) {
        // Forwards the path from the renderer; the sticker and the Exif data are not passed on.
        service.sendSucceeded(this.extras, path, null);
    }

    @Override
    public void onError(StickerData sticker, Throwable e) {
        service.sendError(this.extras, e);
    }

}
