/*
 * Sticker drawable of kind CropZone that paints no content and produces no saved-state bundle; any
 * restore from the given bundle is left to the StickerDrawable constructor.
 */
package com.norvenia.stickers.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;

import com.norvenia.stickers.models.StickerKind;

public class CropZoneDrawable extends StickerDrawable {
    public static final String TAG = CropZoneDrawable.class.getSimpleName();

    public CropZoneDrawable(Context context, Bundle savedInstanceState) {
        super(context, savedInstanceState);
    }

    @Override
    public StickerKind getKind() {
        return StickerKind.CropZone;
    }

    @Override
    public void drawContent(Canvas canvas, Matrix matrix, Matrix tempMatrix, PointF scale) {

    }

    @Override
    public Bundle saveState() {
        // Callers get null here, not an empty bundle.
        return null;
    }
}
