/*
 * A task queued on FaceDetectTransformation's executor that persists one face box for one URI
 * through FaceSource.saveFace. The box may be null when no face was found. Failures are printed
 * and not rethrown, so the executor's thread keeps serving later saves.
 */
package com.norvenia.stickers_collage.utils;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;

import com.norvenia.stickers_collage.cache.FaceSource;

class FaceRectSaveTask implements Runnable {

    final FaceDetectTransformation owner;
    final Context context;
    final Uri uri;
    final RectF rect;

    FaceRectSaveTask(FaceDetectTransformation owner, Context context, Uri uri, RectF rect) {
        this.owner = owner;
        this.context = context;
        this.uri = uri;
        this.rect = rect;
    }

    @Override
    public void run() {
        try {
            FaceSource.saveFace(context, uri, rect);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
