/*
 * Adjusts an axis-aligned rectangle so that it covers a clip box after the sticker's
 * aspect-corrected rotation. fitRect maps the clip corners into the rectangle's unrotated frame,
 * grows and recentres the rectangle there, then maps its centre back.
 */
package com.norvenia.stickers.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

/** Fitting of rotated rectangles. */
public final class GeometryUtils {

    private GeometryUtils() {
    }

    /**
     * Refines rect so that rect, rotated by angle about its centre in aspect-corrected space (the
     * same squash-rotate-unsquash the sticker uses), covers clipBox. The rect grows about its centre
     * by the least factor that keeps its aspect and makes it wide and high enough, then moves by the
     * least amount that puts every clip corner inside it. tmp is overwritten.
     */
    public static void fitRect(RectF clipBox, RectF rect, float angle, float contentAspect, Matrix tmp) {
        // Only the longer axis is stretched: aspect 2 gives scaleX 2 and scaleY 1, aspect 0.5
        // gives scaleX 1 and scaleY 2, and aspect 1 leaves both at 1.
        final float scaleX = contentAspect > 1 ? contentAspect : 1;
        final float scaleY = contentAspect < 1 ? 1 / contentAspect : 1;
        // Inverse of the sticker's linear transform: squash, rotate back, unsquash.
        tmp.reset();
        tmp.setRotate(-angle);
        // preScale makes the squash the first step applied to a point and postScale makes the
        // unsquash the last, with the rotation in between.
        tmp.preScale(1 / scaleX, 1 / scaleY);
        tmp.postScale(scaleX, scaleY);
        float[] pts = new float[]{
                clipBox.left, clipBox.top, clipBox.right, clipBox.top,
                clipBox.right, clipBox.bottom, clipBox.left, clipBox.bottom,
                rect.centerX(), rect.centerY()};
        tmp.mapPoints(pts);
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < 8; i += 2) {
            minX = Math.min(minX, pts[i]);
            maxX = Math.max(maxX, pts[i]);
            minY = Math.min(minY, pts[i + 1]);
            maxY = Math.max(maxY, pts[i + 1]);
        }
        float halfW = rect.width() / 2, halfH = rect.height() / 2;
        // Returns early for an empty rect and leaves it untouched; tmp has already been
        // overwritten by then.
        if (halfW <= 0 || halfH <= 0) {
            return;
        }
        // Example: halfW 50, halfH 25 and a clip span of 120 by 40 give factors 1.2 and 0.8, so
        // grow is 1.2. It is never below 1, so the rect only grows.
        float grow = Math.max(1, Math.max((maxX - minX) / 2 / halfW, (maxY - minY) / 2 / halfH));
        halfW *= grow;
        halfH *= grow;
        // The centre in the unrotated frame may lie anywhere that keeps all corners within reach.
        float cx = Math.max(maxX - halfW, Math.min(minX + halfW, pts[8]));
        float cy = Math.max(maxY - halfH, Math.min(minY + halfH, pts[9]));
        float[] c = new float[]{cx, cy};
        tmp.reset();
        // Forward transform, the inverse of the first one, which takes the chosen centre back to
        // the outer frame. The half sizes stay as measured in the unrotated frame.
        tmp.setRotate(angle);
        tmp.preScale(1 / scaleX, 1 / scaleY);
        tmp.postScale(scaleX, scaleY);
        tmp.mapPoints(c);
        rect.set(c[0] - halfW, c[1] - halfH, c[0] + halfW, c[1] + halfH);
    }
}
