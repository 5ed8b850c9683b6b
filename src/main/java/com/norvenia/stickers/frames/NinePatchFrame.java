/*
 * Draws a sticker frame with a NinePatchDrawable chosen for the screen density. loadPatch reads
 * the patch and its padding once. drawFrame and drawContent2 both grow a target rectangle by that
 * padding and work out how much the patch must shrink. They then scale the canvas down while
 * scaling the bounds up by the same factor, so the patch edges come out smaller without the frame
 * moving. getInsets exposes the padding, so the frame ring sits outside the content rect.
 */
package com.norvenia.stickers.frames;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.DisplayMetrics;

import com.norvenia.stickers.utils.DisplayUtils;

@SuppressWarnings("deprecation")
public class NinePatchFrame extends FrameStickerDrawable {
    public static final String TAG = NinePatchFrame.class.getSimpleName();

    private NinePatchDrawable patch;

    private Rect padding = new Rect();

    private Matrix matrix = new Matrix();

    private RectF destRect = new RectF();

    private Rect bounds = new Rect();

    private Rect drawBounds = new Rect();

    private int resId;

    public NinePatchFrame(Context context, Frame kit, int resId, boolean wrapDrawable) {
        super(context, kit);
        this.resId = resId;
        loadPatch();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void loadPatch() {
        Resources resources = context.getResources();
        // Densities below 160 dpi load the 160 bucket and 161 to 239 load 240. Values from 241 up,
        // other than exactly 320, load 320. Values of exactly 160, 240 or 320 fall to the plain
        // getDrawable branch. The cast throws ClassCastException if the resource is not a
        // nine-patch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            int density = resources.getDisplayMetrics().densityDpi;
            if (density < DisplayMetrics.DENSITY_DEFAULT) {
                patch = (NinePatchDrawable) resources.getDrawableForDensity(resId, DisplayMetrics.DENSITY_DEFAULT);
            } else if (density > DisplayMetrics.DENSITY_DEFAULT && density < DisplayMetrics.DENSITY_HIGH) {
                patch = (NinePatchDrawable) resources.getDrawableForDensity(resId, DisplayMetrics.DENSITY_HIGH);
            } else if (density > DisplayMetrics.DENSITY_HIGH && density < DisplayMetrics.DENSITY_XHIGH) {
                patch = (NinePatchDrawable) resources.getDrawableForDensity(resId, DisplayMetrics.DENSITY_XHIGH);
            } else if (density > DisplayMetrics.DENSITY_XHIGH) {
                patch = (NinePatchDrawable) resources.getDrawableForDensity(resId, DisplayMetrics.DENSITY_XHIGH);
            } else {
                patch = (NinePatchDrawable) resources.getDrawable(resId);
            }
        } else {
            patch = (NinePatchDrawable) resources.getDrawable(resId);
        }

        // padding is read only here, and getInsets returns it, so it must be filled before any
        // draw.
        patch.getPadding(padding);
        // Copies this drawable's paint settings into the patch paint at load time. drawContent2
        // copies them again on each draw, so later paint changes reach the patch.
        patch.getPaint().set(getPaint());
    }

    @Override
    public void drawFrame(Canvas canvas, RectF rcF) {
        int count = canvas.save();
        Rect inset = getInsets();

        // Grows rcF outward by the padding, so the patch's content area lines up with rcF and the
        // border is drawn around it.
        float left = rcF.left - inset.left;
        float top = rcF.top - inset.top;
        float right = rcF.right + inset.right;
        float bottom = rcF.bottom + inset.bottom;

        destRect.set(left, top, right, bottom);

        // need to scale down patch if it is too large for the view
        float patchScale = 1;
        // The patch only shrinks when it is larger than the target. With intrinsic 300x300 and a
        // 100x150 target, the ratios are 3 and 2 and patchScale is 2. With intrinsic 200x100 and a
        // 100x100 target, it stays 1 and the canvas is not scaled.
        if (patch.getIntrinsicWidth() > destRect.width() || patch.getIntrinsicHeight() > destRect.height()) {
            float xScale = patch.getIntrinsicWidth() / destRect.width();
            float yScale = patch.getIntrinsicHeight() / destRect.height();
            // pick the smaller of the two scaling corrections
            patchScale = Math.min(xScale, yScale);
        }

        // if the patch sides have to be scaled to fit onto the view,
        // then use the canvas to scale the drawing proportionately
        if (patchScale > 1) {
            matrix.reset();
            // Take a 0,0,100,150 target with padding 10 and patchScale 2. The rect shrinks to
            // 10,10,90,140, grows by 5 to 5,5,95,145, and maps to 10,10,190,290. The 1/2 canvas
            // scale then puts it back at 5,5,95,145, with the padding drawn at 5 units instead of
            // 10.
            destRect.set(destRect.left + padding.left, destRect.top + padding.top,
                    destRect.right - padding.right, destRect.bottom - padding.bottom);
            matrix.preScale(patchScale, patchScale);
            destRect.set(destRect.left - padding.left / patchScale, destRect.top - padding.top
                    / patchScale, destRect.right + padding.right / patchScale, destRect.bottom
                    + padding.bottom / patchScale);
            matrix.mapRect(destRect);
            matrix.reset();
            matrix.preScale(1 / patchScale, 1 / patchScale);
            canvas.concat(matrix);
        }

        // The casts truncate toward zero, so fractional edges lose up to one unit.
        drawBounds.set((int) destRect.left, (int) destRect.top, (int) destRect.right,
                 (int) destRect.bottom);
        patch.setBounds(drawBounds);
        patch.draw(canvas);

        canvas.restoreToCount(count);
    }

    @Override
    public void drawContent2(Canvas canvas, Matrix canvasMatrix, Matrix dragMatrix, PointF scale) {
        patch.getPaint().set(getPaint());

        int count = canvas.save();

        // destRect is the sticker rect divided by scale, and the canvas is then multiplied by
        // scale. The two cancel, while the patch works in unscaled units.
        destRect.set(rect);

        // scale the canvas - account for parent matrix scaling
        matrix.reset();
        float kx = 1 / scale.x;
        float ky = 1 / scale.y;
        matrix.preScale(kx, ky);
        matrix.mapRect(destRect);

        matrix.reset();
        matrix.preScale(1 / kx, 1 / ky);

        canvas.concat(matrix);

        // need to scale down patch if it is too large for the view
        float patchScale = 1;
        // Unlike drawFrame, the larger of the two ratios is used here.
        if (patch.getIntrinsicWidth() > destRect.width() || patch.getIntrinsicHeight() > destRect.height()) {
            float xScale = patch.getIntrinsicWidth() / destRect.width();
            float yScale = patch.getIntrinsicHeight() / destRect.height();
            patchScale = Math.max(xScale, yScale);
        }

        // right equals maxDisplaySide times the smaller of scale.x and scale.y. With scale (0.5,
        // 0.25) and maxDisplaySide 1920 it is 480, so patchScale is at least that whatever the
        // patch size.
        float right = DisplayUtils.maxDisplaySide / Math.max(kx, ky);
        patchScale = Math.max(patchScale, right);

        matrix.reset();
        // Corrects by patchScale
        matrix.preScale(patchScale, patchScale);
        // The padding is added in units divided by patchScale, and the whole rect is then
        // multiplied by patchScale while the canvas is divided by it. The frame lands at the rect
        // plus padding/patchScale on each side.
        destRect.set(destRect.left - padding.left / patchScale, destRect.top - padding.top / patchScale,
                destRect.right + padding.right / patchScale, destRect.bottom + padding.bottom / patchScale);
        matrix.mapRect(destRect);

        matrix.reset();
        matrix.preScale(1f / patchScale, 1f / patchScale);
        // Corrects by patchScale
        canvas.concat(matrix);

        drawBounds.set((int) destRect.left, (int) destRect.top, (int) destRect.right,
                (int) destRect.bottom);
        patch.setBounds(drawBounds);
        patch.draw(canvas);

        canvas.restoreToCount(count);
    }

    @Override
    public Rect getInsets() {
        // Copies padding into bounds, so a caller changing the returned Rect does not change
        // padding; the same bounds instance is reused on every call.
        bounds.set(padding);

        return bounds;
    }

    @Override
    public int getIntrinsicHeight() {
        // The intrinsic size comes straight from the loaded patch.
        return patch.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return patch.getIntrinsicWidth();
    }

}
