package com.norvenia.stickers.controls;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Renderer of selection frame, icons and glows.
 */
public class SelectionFrameRenderer {
    /**
     * Gradient colors of glow around selection handles.
     */
    private static final int[] GRADIENT_COLORS = {0x75010101, 0x75010101, 0x00010101};
    /**
     * Color stops: solid to 30% of the radius, then fading to transparent at the edge.
     */
    private static final float[] GRADIENT_STOPS = {0, 0.3f, 1f};

    private float strokeWidth;
    private float handleRadius;
    private float pressedHandleRadius;
    private float frameInset;
    private Paint framePaint;
    private Paint handlePaint;
    private Paint deletePaint;
    private Paint normalGlowPaint;
    private Paint pressedGlowPaint;
    private RadialGradient normalGlow;
    private RadialGradient pressedGlow;
    private Matrix gradientMatrix = new Matrix();
    private RectF frameRect = new RectF();
    private Drawable layerIcon;
    private Drawable scaleIcon;
    private Drawable deleteIcon;

    /**
     * Create renderer default values using resources, frame color, handle color,
     * delete handle color, layer handle icon, scale handle icon, delete handle icon.
     *
     * @param resources to load dimensions and create dp scale
     * @param selection frame color
     * @param dragRepost circle handle color
     * @param deleteHandl delete circle handle color
     * @param layer icon
     * @param scale icon
     * @param delete icon
     */
    public SelectionFrameRenderer(Resources resources, int selection, int dragRepost, int deleteHandl,
                                  Drawable layer, Drawable scale, Drawable delete) {
        layerIcon = layer;
        scaleIcon = scale;
        deleteIcon = delete;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
        handleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, metrics);
        pressedHandleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, metrics);
        frameInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, metrics);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(strokeWidth);
        framePaint.setColor(selection);
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        handlePaint.setStyle(Paint.Style.FILL);
        deletePaint = new Paint(handlePaint);
        normalGlowPaint = new Paint(handlePaint);
        pressedGlowPaint = new Paint(handlePaint);
        handlePaint.setColor(dragRepost);
        deletePaint.setColor(deleteHandl);
        // initialize glow offset and radius
        float lOffset = handleRadius * 0.05f;
        float tOffset = handleRadius * 0.15f;
        // Glow is 15% larger than the handle and shifted slightly right and down, giving a
        // drop-shadow look.
        float shaderRadius = handleRadius * 1.15f;
        normalGlow = new RadialGradient(handleRadius + lOffset, handleRadius + tOffset,
            shaderRadius, GRADIENT_COLORS, GRADIENT_STOPS, Shader.TileMode.CLAMP);
        pressedGlow = new RadialGradient(pressedHandleRadius + lOffset, pressedHandleRadius + tOffset,
            pressedHandleRadius * 1.15f, GRADIENT_COLORS, GRADIENT_STOPS,
            Shader.TileMode.CLAMP);
        normalGlowPaint.setShader(normalGlow);
        pressedGlowPaint.setShader(pressedGlow);
    }

    /**
     * Draw glow effect for coordinate, use pressed draw when set. Used internally by {@link #drawSelection}
     *
     * @param canvas to draw on
     * @param x coordinate
     * @param y coordinate
     * @param drawPressed use pressed shader when true
     */
    private void drawGlow(Canvas canvas, float x, float y, boolean drawPressed) {
        float gradientOffset = drawPressed ? pressedHandleRadius : handleRadius;
        // Gradients are built around (radius, radius), so translating by the position minus the
        // radius centers them on the point.
        gradientMatrix.setTranslate(x - gradientOffset, y - gradientOffset);
        if (drawPressed) {
            pressedGlow.setLocalMatrix(gradientMatrix);
            // drawPaint fills the whole clip; only the gradient shape shows because the color
            // beyond the radius is transparent.
            canvas.drawPaint(pressedGlowPaint);
        } else {
            normalGlow.setLocalMatrix(gradientMatrix);
            canvas.drawPaint(normalGlowPaint);
        }
    }

    /**
     * Draw icon at coordinate, icon will be offset by half of it's size. Used internally by {@link #drawSelection}
     *
     * @param canvas to draw on
     * @param drawable icon
     * @param x coordinate
     * @param y coordinate
     */
    private static void drawIconAt(Canvas canvas, Drawable drawable, int x, int y) {
        // Integer halving: an odd intrinsic size makes the bounds 1px smaller than the icon.
        int w = drawable.getIntrinsicWidth() / 2;
        int h = drawable.getIntrinsicHeight() / 2;
        drawable.setBounds(x - w, y - h, x + w, y + h);
        drawable.draw(canvas);
    }

    /**
     * Draw selection rectangle, corner handles, icons and glow shader effects depending one state.
     * Use reverse scale to render in view coordinate space with device independent pixels.
     * This method does not use data from drawable.
     *
     * @param canvas to draw on
     * @param rect to draw selection frame using
     * @param reverseScale to apply to canvas and calculate correct coordinates
     * @param state indicating pressed corner
     * @param renderLayerHandle show layer handle when true
     */
    public void drawSelection(Canvas canvas, RectF rect, PointF reverseScale, StickerDrawable.ActiveCornerState state, boolean renderLayerHandle) {
        float scaleX = 1f / reverseScale.x;
        float scaleY = 1f / reverseScale.y;
        int saveCount = canvas.save();
        frameRect.set(rect);
        // remap rect apply scale to frame
        gradientMatrix.reset();
        // Frame rect is mapped to view pixels first, then the canvas is scaled back, so strokes,
        // radii and insets stay in dp on screen.
        gradientMatrix.preScale(scaleX, scaleY);
        gradientMatrix.mapRect(frameRect);
        // remap rect apply reverse scale to canvas
        gradientMatrix.reset();
        gradientMatrix.preScale(1f / scaleX, 1f / scaleY);
        canvas.concat(gradientMatrix);
        // draw
        frameRect.inset(-frameInset, -frameInset);
        canvas.drawRect(frameRect, framePaint);
        if (state != StickerDrawable.ActiveCornerState.DISABLED) {
            // draw corner circles with glow gradient depending on pressed state
            int left = (int) frameRect.left;
            int top = (int) frameRect.top;
            int right = (int) frameRect.right;
            int bottom = (int) frameRect.bottom;
            // Glows are drawn before the circles so the circles sit on top of them.
            drawGlow(canvas, left, top, state == StickerDrawable.ActiveCornerState.DELETE_PRESSED);
            drawGlow(canvas, right, bottom, state == StickerDrawable.ActiveCornerState.SCALE_PRESSED);
            canvas.drawCircle(left, top,
                state == StickerDrawable.ActiveCornerState.DELETE_PRESSED ? pressedHandleRadius : handleRadius, deletePaint);
            canvas.drawCircle(right, bottom,
                state == StickerDrawable.ActiveCornerState.SCALE_PRESSED ? pressedHandleRadius : handleRadius, handlePaint);
            // draw corner icons
            drawIconAt(canvas, scaleIcon, right, bottom);
            drawIconAt(canvas, deleteIcon, left, top);
            if (renderLayerHandle) {
                // draw handle indicating layer reference
                drawGlow(canvas, right, top, state == StickerDrawable.ActiveCornerState.LAYER_PRESSED);
                canvas.drawCircle(right, top,
                    state == StickerDrawable.ActiveCornerState.LAYER_PRESSED ? pressedHandleRadius : handleRadius, handlePaint);
                drawIconAt(canvas, layerIcon, right, top);
            }
        }
        // restore previously saved state
        canvas.restoreToCount(saveCount);
    }
}
