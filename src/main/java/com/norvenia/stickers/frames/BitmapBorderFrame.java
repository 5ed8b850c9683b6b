/*
 * Draws a sticker frame as a stroked rectangle whose paint is a repeating BitmapShader built from
 * one drawable resource. The constructor decodes the bitmap and sets up the shared paint once.
 * drawContent2 then scales the canvas down, maps the sticker rect up by the same factors and calls
 * drawFrame, which only picks antialiasing and draws the rectangle. getInsets reports the stroke
 * width on every side.
 */
package com.norvenia.stickers.frames;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.DisplayUtils;

public class BitmapBorderFrame extends FrameStickerDrawable {
    public static final String TAG = NinePatchFrame.class.getSimpleName();
    private Bitmap bitmap;

    /**
     * Kept when the bitmap fails to decode, and getInsets still reports it as the inset.
     */
    private int strokeWidth = 20;

    private RectF bounds = new RectF();

    private int resId;

    private Matrix matrix = new Matrix();

    private Rect clipBounds = new Rect();

    public BitmapBorderFrame(Context context, Frame kit, int resId) {
        super(context, kit);
        this.resId = resId;
        loadBitmap();

    }

    private void loadBitmap() {
        Resources resources = context.getResources();
        bitmap = BitmapFactory.decodeResource(resources, resId);
        if (bitmap != null && !bitmap.isRecycled()) {
            // The stroke width is the bitmap's longer side, capped at AppUtils.dipToPx(20). If
            // that call returns 40, a 12x30 bitmap gives 30 and a 64x64 bitmap gives 40.
            strokeWidth = Math.min(Math.max(bitmap.getWidth(), bitmap.getHeight()), AppUtils.dipToPx(20));
            // REPEAT on both axes tiles the bitmap along the whole length of the stroke.
            getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setAntiAlias(false);
            getPaint().setStrokeWidth(strokeWidth);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void drawFrame(Canvas canvas, RectF rcF) {
        // Antialiasing is set again on every draw because the paint is shared. It is on only for
        // hardware-accelerated canvases from Honeycomb up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && canvas.isHardwareAccelerated())
            getPaint().setAntiAlias(true);
        else
            getPaint().setAntiAlias(false);

        canvas.drawRect(rcF, getPaint());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void drawContent2(Canvas canvas, Matrix cnvM, Matrix dragM, PointF scale) {

        float kx = 1f / scale.x;
        float ky = 1f / scale.y;

        // With scale (0.5, 0.25), kx is 2 and ky is 4. If maxDisplaySide is 1920, tileKX is
        // 2*1920/4 = 960 and tileKY is 1920, so the axis with the larger inverse scale gets
        // exactly maxDisplaySide.
        float tileKXPadding = Math.max(kx, ky) / DisplayUtils.maxDisplaySide;

        float tileKX = kx / tileKXPadding;
        float tileKY = ky / tileKXPadding;

        matrix.reset();
        // The canvas shrinks by the tile factors while bounds grows by them. The rectangle lands
        // on the sticker rect, but stroke and tiles are drawn at 1/tile size.
        matrix.preScale(1f / tileKX, 1f / tileKY);

        canvas.save();
        canvas.concat(matrix);

        bounds.set(rect);

        matrix.reset();
        matrix.postScale(tileKX, tileKY);
        matrix.mapRect(bounds);

        drawFrame(canvas, bounds);

        canvas.restore();
    }

    @Override
    public Rect getInsets() {
        // The same clipBounds instance is returned each time and is rewritten on every call.
        clipBounds.set(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        return clipBounds;
    }

}
