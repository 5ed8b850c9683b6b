/*
 * Image sticker with a normalized crop rectangle that a crop mode can edit. While cropping is
 * true, scaleBy resizes the rectangle, dispatchTouch moves it, rotateBy is refused, isLocked
 * reports false, and drawContent adds a rule-of-thirds grid after the bitmap; otherwise each call
 * goes to ImageStickerDrawable. Every move or resize ends in clampCropToBounds, which reports
 * overshoot to an OverflowListener and shifts the rectangle back into 0...1. The rectangle is
 * saved and restored under the bundle key "crop".
 */
package com.norvenia.stickers.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.norvenia.stickers.models.StickerKind;
import com.norvenia.stickers.utils.StickerLoadListener;

/**
 * Image sticker that can show a crop grid and move or scale its crop rectangle.
 */
public class CroppedImageDrawable extends ImageStickerDrawable {
    public static final String TAG = CroppedImageDrawable.class.getSimpleName();
    // cropping rectangle
    private RectF cropRect = new RectF(0, 0, 1, 1);
    /**
     * When true, gestures edit cropRect (fractions of the image size, starting as the whole image
     * and only updated in place) rather than the sticker.
     */
    private boolean cropping = false;
    // overflow listener
    private OverflowListener overflowListener;
    // frame for grid stroke
    private final RectF frameRect = new RectF();
    private final RectF scaledFrame = new RectF();
    // grid attributes
    private final Paint framePaint;
    // inset for grid frame
    private float frameInset = 0;
    /**
     * Width of 1dp in pixels, set by loadResources and multiplied by the canvas scale for grid
     * strokes.
     */
    private float strokeScale = 1.0f;

    public CroppedImageDrawable(Context context, Uri uri, StickerLoadListener loadListener, RectF crop) {
        super(context, uri, null);
        // framePaint copies the base paint before loadResources sets its color and style; the load
        // listener is attached through onBind only after the crop rectangle is set, while the
        // superclass constructor receives null.
        framePaint = new Paint(getPaint());
        setCropRect(crop);
        onBind(loadListener);
        loadResources();
    }

    public CroppedImageDrawable(Context context, Bundle savedInstanceState, StickerLoadListener loadListener) {
        super(context, savedInstanceState, null);
        framePaint = new Paint(getPaint());
        // A missing key gives null, which setCropRect turns into the full rectangle.
        setCropRect(savedInstanceState.containsKey("crop") ?
            (RectF)savedInstanceState.getParcelable("crop") : null);
        onBind(loadListener);
        loadResources();
    }

    private boolean moveCrop(float translateX, float translateY) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // calc rotated eex and eey with shifting angle
            float eex = -translateX * 1.0f;
            float eey = -translateY * 1.0f;
            double alpha = Math.toRadians(getRotation());
            float dx = (float) (eex * Math.cos(alpha)) + (float) (eey * Math.sin(alpha));
            float dy = (float) (eey * Math.cos(alpha)) - (float) (eex * Math.sin(alpha));
            cropRect.offset(dx, dy);

            clampCropToBounds();

            return true;
        }
        return false;
    }

    private void clampCropToBounds() {
        // notify overflow listener with total overflow of left, top, right and bottom components
        if (overflowListener != null) {
            // Each side's excess beyond the 0...1 range adds to the total; sides inside add
            // nothing.
            float overflow = Math.max(0f, 0 - cropRect.left) +
                Math.max(0f, 0 - cropRect.top) +
                Math.max(0f, cropRect.right - 1) +
                Math.max(0f, cropRect.bottom - 1);
            // Example: (-0.1, 0.2, 0.7, 0.9) sums to 0.1 and is reported; the offsets below then
            // shift it by +0.1 to (0, 0.2, 0.8, 0.9). Since width and height never exceed 1, the
            // two offsets leave the rectangle inside 0...1.
            if (overflow > 0.01) {
                overflowListener.onOverflow(overflow);
            }
        }
        // shift rectangle back inside by left and top overflow
        cropRect.offset(Math.max(0f, 0 - cropRect.left), Math.max(0f, 0 - cropRect.top));
        // shift rectangle back inside by right and bottom overflow
        cropRect.offset(Math.min(0, 1 - cropRect.right), Math.min(0, 1 - cropRect.bottom));
        // notify change
        super.addChanges(2);
    }

    private boolean scaleCrop(float scaleDelta) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // scale crop size, fall back to full size when it would exceed the image
            float rectWidth = cropRect.width() / scaleDelta;
            float rectHeight = cropRect.height() / scaleDelta;
            if (rectWidth > 1f || rectHeight > 1f) {
                rectHeight = 1f;
                rectWidth = 1f;
            }

            // The new rectangle keeps the old center; clampCropToBounds shifts it back if that
            // puts it past an edge.
            float centerX = cropRect.centerX();
            float centerY = cropRect.centerY();
            float x1 = centerX - rectWidth / 2;
            float y1 = centerY - rectHeight / 2;
            float x2 = centerX + rectWidth / 2;
            float y2 = centerY + rectHeight / 2;
            RectF newCrop = new RectF(x1, y1, x2, y2);

            // don't allow to make crop rectangle too small
            if (newCrop.width() < 0.2f) {
                // Widens symmetrically to 0.2: a width of 0.1 is inset by -0.05 on each side.
                newCrop.inset(-(0.2f - newCrop.width()) / 2f, 0);
            }
            if (newCrop.height() < 0.2f) {
                newCrop.inset(0, -(0.2f - newCrop.height()) / 2f);
            }
            cropRect.set(newCrop);
            clampCropToBounds();

            return true;
        }
        return false;
    }

    @Override
    public StickerKind getKind() {
        return StickerKind.CroppedImage;
    }

    @Override
    protected void drawContent(Canvas canvas, Matrix matrix, Matrix tempMatrix, PointF scale) {
        // draw raw bitmap
        super.drawContent(canvas, matrix, tempMatrix, scale);
        if (cropping) {
            drawRotated(canvas);

            // frame for the grid
            frameRect.set(rect);
            // scaledFrame is a plain copy of rect; the lines sit at thirds and extend frameInset,
            // which starts at 0, past each edge.
            RectF crop = scaledFrame;
            crop.set(frameRect);
            // draw grid
            float verticalLineX1 = crop.left + crop.width() * 0.3333f, verticalLineX2 = crop.left + crop.width() * 0.6666f;
            float verticalLineY1 = crop.top - frameInset, verticalLineY2 = crop.bottom + frameInset;
            float horizontalLineX1 = crop.left - frameInset, horizontalLineX2 = crop.right + frameInset;
            float horizontalLineY1 = crop.top + crop.height() * 0.3333f, horizontalLineY2 = crop.top + crop.height() * 0.6666f;
            // Vertical lines use the x scale and horizontal lines the y scale, so each stroke's
            // thickness follows the axis it spans across.
            framePaint.setStrokeWidth(strokeScale * scale.x);
            canvas.drawLine(verticalLineX1, verticalLineY1, verticalLineX1, verticalLineY2, framePaint);
            canvas.drawLine(verticalLineX2, verticalLineY1, verticalLineX2, verticalLineY2, framePaint);
            framePaint.setStrokeWidth(strokeScale * scale.y);
            canvas.drawLine(horizontalLineX1, horizontalLineY1, horizontalLineX2, horizontalLineY1, framePaint);
            canvas.drawLine(horizontalLineX1, horizontalLineY2, horizontalLineX2, horizontalLineY2, framePaint);
        }
    }

    public void setCropRect(RectF cropRect) {
        // Null, or any side outside 0...1, falls back to the whole image; values are copied, so
        // the caller's rect is not kept.
        if (cropRect == null || cropRect.left < 0 || cropRect.top < 0 ||
                cropRect.right > 1 || cropRect.bottom > 1) {
            this.cropRect.set(0, 0, 1, 1);
        } else {
            this.cropRect.set(cropRect);
        }
    }

    @Override
    public boolean scaleBy(float scaleDelta, float focusX, float focusY, boolean updateRect) {
        if (cropping) {
            // scale crop rectangle only
            return scaleCrop(scaleDelta);
        }
        return super.scaleBy(scaleDelta, focusX, focusY, updateRect);
    }

    @Override
    public boolean dispatchTouch(float downX, float downY, MotionEvent event, Matrix touchMatrix) {
        if (cropping) {
            // move crop rectangle only
            return moveCrop(downX, downY);
        }
        return super.dispatchTouch(downX, downY, event, touchMatrix);
    }

    @Override
    public Bundle saveState() {
        // The superclass may return null; a fresh bundle then still carries the crop, under the
        // key the restoring constructor reads.
        Bundle savedInstanceState = super.saveState();
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        // save crop rect
        savedInstanceState.putParcelable("crop", cropRect);
        return savedInstanceState;
    }

    @Override
    public boolean rotateBy(float deltaAngle, float focalX, float focalY, boolean updateRect) {
        if (cropping) {
            // do not allow to rotate crop rectangle
            return false;
        }
        return super.rotateBy(deltaAngle, focalX, focalY, updateRect);
    }

    @Override
    protected boolean isLocked() {
        // While cropping this reports unlocked, whatever the base class says.
        return super.isLocked() && !cropping;
    }

    public void loadResources() {
        framePaint.setColor(0x80FFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        // Uses the system display metrics, not the context's resources.
        strokeScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public RectF getCropRect() {
        // Returns the live rectangle; changing it changes this sticker's crop.
        return cropRect;
    }
}
