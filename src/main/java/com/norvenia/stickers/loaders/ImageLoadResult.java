/*
 * Holds one uri's outcome from PrepareImageLoader: the uri, action and target types fixed at
 * creation, plus a size or an error set while the uri is processed.
 */
package com.norvenia.stickers.loaders;

import android.net.Uri;

import com.norvenia.stickers.models.Retake.ActionType;
import com.norvenia.stickers.models.Retake.TargetType;
import com.norvenia.stickers.models.Size;

public class ImageLoadResult {

    public final Uri uri;

    public final ActionType actionType;

    public final TargetType targetType;

    public Size size;

    public Throwable error;

    ImageLoadResult(Uri uri, ActionType actionType, TargetType targetType) {
        this.uri = uri;
        this.actionType = actionType;
        this.targetType = targetType;
    }
}
