/*
 * Draws a bitmap into its bounds, cropped and rotated about the bounds' center, with an optional
 * rule-of-thirds grid on top. The source region comes from one of three places: a screen layout's
 * aspect through fitBitmap, the 0...1 crop rectangle converted to pixels, or the whole bitmap. The
 * rotated destination is then enlarged so the image keeps the bounds' aspect ratio while covering
 * the clipped bounds. sourceRect, destRect and rotationMatrix are scratch objects reused within
 * each draw call.
 */
package com.norvenia.stickers.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.norvenia.stickers.models.Layout;
import com.norvenia.stickers.utils.AppUtils;

/**
 * Bitmap drawable with cropping and rotation
 */
public class CroppedBitmapDrawable extends BitmapDrawable {
    /**
     * Normalized crop rectangle (0...1 of bitmap width and height); when it is null and no screen
     * layout is set, the whole bitmap is drawn.
     */
    private RectF cropRect;
    protected float rotation;

    private Rect sourceRect = new Rect();
    private RectF destRect = new RectF();
    /**
     * Holds the rotation about the bounds' center during draw, but fitBitmap writes to it first as
     * a scratch matrix.
     */
    private Matrix rotationMatrix = new Matrix();
    private Rect bounds = new Rect();

    private boolean showGrid;
    private Paint strokePaint = new Paint();
    private float gridInset;

    private Layout screenLayout;

    /**
     * Fit source rect inside target and write result rect
     *
     * @param layoutW layout width
     * @param layoutH layout height
     * @param targetW target width
     * @param targetH target height
     * @param sourceRect source rect (0...1)
     * @param matrix result matrix
     * @param tempRect temp rect
     * @param resultRect result source rect
     */
    public static void fitBitmap(float layoutW, float layoutH, float targetW, float targetH,
        RectF sourceRect, Matrix matrix, RectF tempRect, Rect resultRect) {
        matrix.reset();

        // Compares targetW/targetH with layoutW/layoutH by cross-multiplying instead of dividing.
        // Example: layout 1x1 and target 200x100 give 200 > 100, so x is scaled by 0.5 and shifted
        // by (200 - 100) * 0.5 = 50; a full source rect (0,0,1,1) maps to (50,0,150,100), a
        // centered square.
        if (targetW * layoutH > targetH * layoutW) {
            // target is wider than layout
            float scale = targetH * layoutW / (targetW * layoutH);
            matrix.postScale(scale, 1f);
            matrix.postTranslate((targetW - targetH * layoutW / layoutH) * 0.5f, 0f);
        } else {
            // Target taller than or equal to the layout: y is squeezed and centered the same way;
            // equal aspects give scale 1 and no shift.
            float scale = targetW * layoutH / (targetH * layoutW);
            matrix.postScale(1f, scale);
            matrix.postTranslate(0f, (targetH - targetW * layoutH / layoutW) * 0.5f);
        }
        // The source rect is scaled from 0...1 to target pixels before the aspect matrix is
        // applied.
        tempRect.set(sourceRect.left * targetW, sourceRect.top * targetH, sourceRect.right * targetW, sourceRect.bottom * targetH);
        matrix.mapRect(tempRect);
        tempRect.round(resultRect);
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public float getRotation() {
        return rotation;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        copyBounds(bounds);
        final Rect source;
        if (screenLayout != null) {
            // screen layout set, fit crop rect to the layout aspect
            int bmapW = bitmap.getWidth();
            int bmapH = bitmap.getHeight();
            // fitBitmap overwrites rotationMatrix and destRect as scratch; both are reset or set
            // again below before use.
            fitBitmap(screenLayout.getSize().width, screenLayout.getSize().height, bmapW, bmapH, getCropRect(),
                rotationMatrix, destRect, sourceRect);
            source = sourceRect;
        } else if (getCropRect() != null) {
            // bitmap with crop rectangle (0...1), convert to absolute coordinates
            sourceRect.set((int) (bitmap.getWidth() * getCropRect().left),
                (int) (bitmap.getHeight() * getCropRect().top),
                (int) (bitmap.getWidth() * getCropRect().right),
                (int) (bitmap.getHeight() * getCropRect().bottom));
            source = sourceRect;
        } else {
            // no screen layout or crop rectangle provided, show whole image
            source = null;
        }
        // init dest rect with bounds
        RectF dest = destRect;
        dest.set(bounds);
        // build rotation matrix
        rotationMatrix.reset();
        // Mapping the bounds through the rotation gives the axis-aligned box of the rotated
        // bounds; the clip is applied before concat so it stays in unrotated view space.
        rotationMatrix.postRotate(getRotation(), bounds.centerX(), bounds.centerY());
        rotationMatrix.mapRect(dest);
        // calc aspect ratio
        float destAspect = (float) bounds.width() / bounds.height();
        // Enlarges the rotated box along one axis to the bounds' aspect. Example: bounds 200x100
        // rotated 90 degrees map to a 100x200 box; 0.5 is not above 2, so width becomes 400 and
        // dest is 400x200, which once rotated covers the 200x100 clip.
        if (dest.width() / dest.height() > destAspect) {
            // increase height to preserve aspect
            float height = dest.width() / 2 / destAspect;
            dest.set(dest.centerX() - dest.width() / 2, dest.centerY() - height,
                dest.centerX() + dest.width() / 2, dest.centerY() + height);
        } else {
            // increase width to preserve aspect
            float width = dest.height() / 2 * destAspect;
            dest.set(dest.centerX() - width, dest.centerY() - dest.height() / 2,
                dest.centerX() + width, dest.centerY() + dest.height() / 2);
        }
        int saveCount = canvas.save();
        canvas.clipRect(bounds);
        canvas.concat(rotationMatrix);
        // A null source draws the whole bitmap.
        canvas.drawBitmap(bitmap, source, dest, super.getPaint());
        canvas.restoreToCount(saveCount);

        if (showGrid) {
            // Stroke is 1dp times the larger of the bitmap-to-canvas height and width ratios.
            strokePaint.setStrokeWidth(AppUtils.dipToPx(1) * Math.max(bitmap.getHeight() / (float)canvas.getHeight(),
                    bitmap.getWidth() / (float)canvas.getWidth()));
            // sourceRect is reused to hold the bounds; the grid lines sit at thirds and extend
            // gridInset past each edge.
            sourceRect.set(bounds);
            {
                float leftLineX = sourceRect.left + sourceRect.width() * 0.3333f;
                float rightLineX = sourceRect.left + sourceRect.width() * 0.6666f;
                float topLineY = sourceRect.top - gridInset;
                float bottomLineY = sourceRect.bottom + gridInset;
                canvas.drawLine(leftLineX, topLineY, leftLineX, bottomLineY, strokePaint);
                canvas.drawLine(rightLineX, topLineY, rightLineX, bottomLineY, strokePaint);
            }
            {
                float topLineY = sourceRect.top + sourceRect.height() * 0.3333f;
                float bottomLineY = sourceRect.top + sourceRect.height() * 0.6666f;
                float leftLineX = sourceRect.left - gridInset;
                float rightLineX = sourceRect.right + gridInset;
                canvas.drawLine(leftLineX, topLineY, rightLineX, topLineY, strokePaint);
                canvas.drawLine(leftLineX, bottomLineY, rightLineX, bottomLineY, strokePaint);
            }
        }
    }
}
