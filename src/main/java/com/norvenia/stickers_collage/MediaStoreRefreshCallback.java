/*
 * Callback that tells the content resolver the external image collection changed; passing null as
 * the observer leaves no registered observer out of the notice.
 */
package com.norvenia.stickers_collage;

import android.provider.MediaStore;

import com.norvenia.stickers.utils.Callback;

// Notifies media store observers
class MediaStoreRefreshCallback implements Callback {
    final AllInOneChooseActivity activity;

    MediaStoreRefreshCallback(AllInOneChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        activity.getContentResolver()
            .notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
    }
}
