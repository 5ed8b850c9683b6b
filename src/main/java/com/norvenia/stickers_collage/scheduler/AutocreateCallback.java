/*
 * Reacts to the result of rendering an auto-built collage. On success it saves the photo-source
 * cutoff time and has the service post the notification for the rendered file; errors are only
 * logged.
 */
package com.norvenia.stickers_collage.scheduler;

import android.os.Bundle;
import android.util.Log;

import com.norvenia.stickers.models.ExifInfo;
import com.norvenia.stickers.models.StickerData;
import com.norvenia.stickers.service.ResultListener;

class AutocreateCallback implements ResultListener {

    final AutocreateSchedulingService service;
    final PhotoSourceMode source;
    final Bundle bundle;
    final int index;

    AutocreateCallback(AutocreateSchedulingService schedulingService, PhotoSourceMode photoSourceMode, Bundle collageBundle, int layout) {
        service = schedulingService;
        source = photoSourceMode;
        bundle = collageBundle;
        index = layout;
    }

    @Override
    public void onSucceeded(StickerData sd, String uri, ExifInfo info) {
        // The cutoff is saved only here, so a failed or errored render leaves it unchanged and the
        // same photos stay eligible.
        source.applyTimestamp(service.getApplicationContext());
        service.showCollageNotification(bundle, uri, index);
    }

    @Override
    public void onFailed(StickerData sd, int resultState) {
    }

    @Override
    public void onError(StickerData sd, Throwable ex) {
        Log.e("AutoCollageReceiver", "AutocreateService.sendError", ex);
    }
}
