/*
 * Draws an image sticker whose rect is set in unit coordinates (0 to 1), anchored 2% from the
 * right and bottom edges. The special WATERMARK_URI draws nothing. fitBounds shapes the box by the
 * image aspect ratio and setScale, and it reports change 2 when the rect moves.
 */
package com.norvenia.stickers.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;

import com.norvenia.stickers.models.StickerKind;
import com.norvenia.stickers.utils.StickerLoadListener;

public class WatermarkSticker extends ImageStickerDrawable {

    public static final String TAG4 = WatermarkSticker.class.getSimpleName();

    /**
     * When the sticker's image URI equals this value, drawContent returns at once.
     */
    public static Uri WATERMARK_URI = Uri.parse("sticker://watermark/no_watermark");
    public static final StickerKind KIND2 = StickerKind.Watermark;

    private RectF bounds = new RectF();
    private Matrix matrix = new Matrix();
    private float scale = 1.0f;

    public WatermarkSticker(Context context, Uri imageUri, StickerLoadListener l) {
        super(context, imageUri, l);
    }

    public WatermarkSticker(Context context, Bundle savedState, StickerLoadListener l) {
        super(context, savedState, l);
    }

    private boolean isNoWatermark() {
        return WATERMARK_URI.equals(getImageUri());
    }

    @Override
    public StickerKind getKind() {
        return KIND2;
    }

    @TargetApi(11)
    @Override
    protected void drawContent(Canvas canvas, Matrix canvasMatrix,
                               Matrix containerMatrix, PointF canvasSize) {
        // Nothing is drawn for the no-watermark URI or when no usable bitmap is loaded.
        if (isNoWatermark() || bitmap == null || bitmap.isRecycled()) return;

        bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Stretches the whole bitmap to fill rect; FILL scales each axis on its own.
        matrix.setRectToRect(bounds, rect, Matrix.ScaleToFit.FILL);

        canvas.save();
        canvas.concat(matrix);
        // Sets the sticker alpha on the shared paint before every draw.
        super.getPaint().setAlpha(getAlpha());
        canvas.drawBitmap(bitmap, 0, 0, super.getPaint());
        canvas.restore();
    }

    @Override
    protected int fitBounds(boolean isRotating) {
        float height;
        float width;
        // A portrait image narrows the box and a landscape one flattens it. For example, s = 0.5
        // gives width 0.1122 and s = 2 gives height 0.0688.
        if (hasAspectRatio() && contentSize != null) {
            float s = contentSize.x / contentSize.y;
            if (s < 1) {
                width = 0.224415f;
                width *= s;
                height = 0.13758105f;
            } else if (s > 1) {
                height = 0.13758105f;
                height /= s;
                width = 0.224415f;
            } else {
                width = 0.224415f;
                height = 0.13758105f;
            }
        } else {
            width = 0.224415f;
            height = 0.13758105f;
        }

        final float MARGIN_RIGHT = 0.02f;
        final float MARGIN_BOTTOM = 0.02f;

        float left = 1.0f - MARGIN_RIGHT - width;
        float top = 1.0f - MARGIN_BOTTOM - height;
        float right = 1.0f - MARGIN_RIGHT;
        float bottom = 1.0f - MARGIN_BOTTOM;

        // Grows each side to scale times its size, mostly toward the left and top. Example: scale
        // 2 and width 0.2244 move left by 0.1683 and right by 0.0561, so the right edge ends at
        // 1.0361.
        if (scale != 1.0f && hasBitmap()) {
            float bitmapWidth = width * (scale - 1.0f) / 2.0f;
            float bitmapHeight = height * (scale - 1.0f) / 2.0f;
            left -= bitmapWidth * 1.5f;
            right += bitmapWidth * 0.5f;
            top -= bitmapHeight * 1.5f;
            bottom += bitmapHeight * 0.5f;
        }

        int change = 0;
        if (left != rect.left || top != rect.top || right != rect.right || bottom != rect.bottom) {
            rect.set(left, top, right, bottom);
            change = 2;

            if (!isRotating) {
                addChanges(change);
            }
        }

        return change;
    }

    /**
     * Refits at once, so a moved rect is flagged for the next draw.
     */
    public void setScale(float scale) {
        this.scale = scale;
        fitBounds(false);
    }
}
