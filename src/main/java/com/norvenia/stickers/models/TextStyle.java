/*
 * Base for the sticker text styles: it holds the values shared by every style, turns them into
 * paint settings and draws through a StyledDrawer. draw and drawOnPath lock on the class, load a
 * drawer with the text and target, then call drawWith, which subclasses override to add strokes,
 * shadows or boxes; finish clears the drawer after each pass. draw calls setupGradient first,
 * which may build the flag 128 gradient that the base drawWith applies. Style values are final and
 * travel through a Parcel in a fixed field order together with the mutable pads, while paints,
 * matrix, bounds and gradient are per-instance scratch state. A static preset table and index
 * track the chosen style.
 */
package com.norvenia.stickers.models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.widget.TextView;

import com.norvenia.stickers.controls.TextSticker;
import com.norvenia.stickers.utils.DisplayUtils;
import com.norvenia.stickers.utils.FontCache;

public abstract class TextStyle implements Parcelable {

    /**
     * Shared scratch scale, written only by draw while it holds the class lock.
     */
    private static final PointF tmpScale = new PointF();
    /**
     * Colors cycled per character by PlainTextDrawer when the paint carries the placeholder RGB.
     */
    public final static int[] PALETTE = {-881912, -3400426, -16731989};
    /**
     * Flags are summed bit masks: 273 is 256 + 16 + 1, turning on the outline around the shadow
     * copy, the translated copy and the textColor choice in getStyleColor. The array is public and
     * not final and is read through currentIndex.
     */
    public static TextStyle[] PRESETS = {
            new TextStyle$Original(10, -1),
            new TextStyle$Background(1711276032, 13, -1256260),
            new TextStyle$Shadow(1e-05F, 18.0F, 0.0F, 1291845631, 5, -1, 4097),
            new TextStyle$Shadow(1e-05F, -8.0F, 4.0F, 1711276032, 21, -1),
            new TextStyle$Outline(-2579598, 2.0F, 16, -9747798),
            new TextStyle$Background(1717882312, 15, -1),
            new TextStyle$Shadow(2.0F, 0.0F, 6.0F, 1711276032, 34, -3400426),
            new TextStyle$Background(1728053247, 17, -16777216),
            new TextStyle$ShadowOutline(
                    -16777216, 2.0F,
                    -16777216, 1e-05F, 8.0F, 8.0F,
                    20, -1616500),
            new TextStyle$Shadow(1e-05F, 7.0F, 9.0F, -1303880348, 1, -6374990),
            new TextStyle$Shadow(1e-05F, 4.0F, 0.0F, -1073741825, 30, -16777216),
            new TextStyle$ShadowOutline(
                    -444072, 1.0F,
                    -1292289704, 6.0F, 0.0F, 0.0F,
                    35, 0, 12324),
            new TextStyle$ShadowOutline(
                    -11851238, 1.5F,
                    -13954025, 1e-05F, 0.0F, 0.0F,
                    23, 860563994, 24612),
            new TextStyle$Original(9, -1291845633, 129),
            new TextStyle$Shadow(1e-05F, 9.0F, 0.0F, 2132515973, 7, -1714676458),
            new TextStyle$Shadow(6.0F, 0.0F, 0.0F, -5492686, 18, -343204),
            new TextStyle$Outline(-1, 2.0F, 32, -16777216),
            new TextStyle$Original(24, -16702651),
            new TextStyle$Background(-439608042, 33, -1),
            new TextStyle$ShadowOutline(
                    -16777216, 0.5F,
                    -14967675, 1e-05F, -6.0F, 3.0F,
                    36, -16566940),
            new TextStyle$Shadow(4.0F, 0.0F, 0.0F, -1090519040, 6, -14967675),
            new TextStyle$ShadowOutline(
                    -16777216, 1.5F,
                    -5492686, 0.0F, 6.0F, 0.0F,
                    14, -343204, 273),
            new TextStyle$Outline(-16777216, 2.0F, 11, 0, 516),
            new TextStyle$Background(-5581701, 4.0F, 26, -5581701, 8193),
            new TextStyle$ShadowOutline(
                    -5492686, 3.0F,
                    -973522600, 1e-05F, 6.0F, 9.0F,
                    29, -267590),
            new TextStyle$Original(31, -1, 65),
            new TextStyle$ShadowOutline(
                    -13954025, 1.5F,
                    -13954025, 1e-05F, 6.0F, 8.0F,
                    2, -280157),
            new TextStyle$Shadow(1e-05F, -12.0F, 0.0F, 2146601736, 12, -1297427333),
    };

    /**
     * Index of the current preset; setCurrent rejects out-of-range values.
     */
    private static int currentIndex = 0;
    protected final Matrix matrix = new Matrix();
    /**
     * Per-side padding in pixels, left mutable so subclasses can set it after calling super and
     * parceled so it need not be recomputed.
     */
    protected float padLeft, padTop, padRight, padBottom;
    /**
     * Scratch rectangle reused by Background when sizing its box.
     */
    protected RectF bounds = new RectF();
    /**
     * Scratch paint reused on every draw; several subclasses use it as their stroke or fill paint,
     * so each draw overwrites it.
     */
    protected TextPaint textPaint = new TextPaint();
    /**
     * typeFlagsColor is the shadow color in ShadowOutline and the color returned by getStyleColor
     * under flag 2.
     */
    protected final int typeFlagsColor, fillColor;
    protected final float strokeWidth;
    protected final float shadowRadius, shadowDx, shadowDy;
    protected final int fontIndex;
    protected final int textColor;
    protected final int flags;
    private LinearGradient gradient;
    private Paint gradientPaint;
    /**
     * Each style owns its two drawers; the calls that set them up hold the class lock, so
     * concurrent draws of the same style take turns.
     */
    private PlainTextDrawer plainDrawer = new PlainTextDrawer(this);
    private PathTextDrawer pathDrawer = new PathTextDrawer(this);

    public TextStyle(int typeFlagsColor, int fillColor,
                     float shadowRadius, float shadowDx,
                     float shadowDy, float strokeWidth,
                     int fontIndex, int textColor, int flags) {
        this.typeFlagsColor = typeFlagsColor;
        this.fillColor = fillColor;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.strokeWidth = strokeWidth;
        this.fontIndex = fontIndex;
        this.textColor = textColor;
        this.flags = flags;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later value.
     */
    public TextStyle(Parcel source) {
        typeFlagsColor = source.readInt();
        fillColor = source.readInt();

        shadowRadius = source.readFloat();
        shadowDx = source.readFloat();
        shadowDy = source.readFloat();

        strokeWidth = source.readFloat();

        fontIndex = source.readInt();
        textColor = source.readInt();

        flags = source.readInt();

        padLeft = source.readFloat();
        padTop = source.readFloat();
        padRight = source.readFloat();
        padBottom = source.readFloat();
    }

    public static TextStyle getCurrent() {
        return PRESETS[currentIndex];
    }

    public static void setCurrent(int i) {
        // Out-of-range indexes leave the current style unchanged: with the 28 presets as declared,
        // 28 or -1 keep the old index.
        currentIndex = i < 0 || i >= PRESETS.length ? currentIndex : i;
    }

    public static void resetCurrent() {
        currentIndex = 0;
    }

    /**
     * Bounds a scaled shadow radius to the range 1 to 25.
     */
    protected static float clampScale(float scale) {
        return Math.max(1.0F, Math.min(25.0F, scale));
    }

    /**
     * Layout scaling: with no paint or drawer the font-size factor is skipped.
     */
    protected static float scaleForBounds(float val, PointF scale) {
        return scaleForPaint(val, scale, null, null);
    }

    /**
     * Converts a pixel value into one relative to the display and, for shadow offsets, the text
     * size; a null scale or a zero component returns val unchanged.
     */
    protected static float scaleForPaint(float val, PointF scale, Paint paint, StyledDrawer drawer) {
        if (scale != null && (scale.x != 0 && scale.y != 0)) {
            // Example with a min side of 1080 and a max side of 1920, as set by draw: scale.x =
            // 2/1080 is the larger, so coefficient = 1 / (2/1080 × 1080) = 0.5, or 0.75 on a
            // screen over 6.5 inches.
            float coefficient = (DisplayUtils.diagonalInches > 6.5F ? 1.5F : 1F) / (Math.max(scale.x, scale.y) * DisplayUtils.minDisplaySide);
            if (paint != null && drawer != null && paint.getTextSize() > 0) {
                // Font factor clamped to 0.05–1: plain text at scale 2/1080 and size 30 gives 6 ×
                // 0.00185 × 30 ≈ 0.33, so a 24 px offset becomes 24 × 0.33 × 0.5 ≈ 4; path text
                // uses 3 instead of 6, halving the factor before the clamp.
                float fontCoefficient = Math.max(0.05F, Math.min(1.0F,
                        (drawer instanceof PlainTextDrawer)
                                ? 6 * Math.max(scale.x, scale.y) * paint.getTextSize()
                                : 3 * Math.max(scale.x, scale.y) * paint.getTextSize()
                ));
                val *= fontCoefficient * coefficient;
            } else {
                val *= coefficient;
            }
        }

        return val;
    }

    protected static int blendAlpha(Paint paint, int color) {
        // Keeps the color's RGB; the alpha byte is the smaller alpha ANDed with the color's own
        // alpha, so an opaque color on a paint with alpha 0x80 comes out at alpha 0x80.
        int alpha = Math.min(paint.getColor() >>> 24, color >>> 24);
        return (alpha << 24 | 0xFFFFFF) & color;
    }

    protected static boolean isPlaceholderColor(Paint paint) {
        // Alpha is masked off, so this RGB with any alpha counts as the placeholder.
        return ((paint.getColor() & 0xFFFFFF) == 74565); // 0x012345
    }

    protected static int blendColor(Paint paint, int color) {
        // Returns the paint's RGB with the smaller of the two alphas; the color contributes only
        // its alpha.
        int alpha = Math.min(paint.getColor() >>> 24, color >>> 24);
        return (alpha << 24 | 0xFFFFFF) & (paint.getColor() | 0xFF000000);
    }

    /**
     * The scale set here makes scaleForPaint's coefficient depend only on screen size; drawWith
     * runs once for the text and, with flag 64, again for the underline in the same rect.
     */
    public void draw(Context context, Canvas canvas, String text, RectF rect, Paint paint) {
        synchronized (TextStyle.class) {
            PointF scale = tmpScale;
            scale.x = 2F / DisplayUtils.minDisplaySide;
            scale.y = 2F / DisplayUtils.maxDisplaySide;

            setupGradient(canvas, rect, 0, paint, scale);

            plainDrawer.setup(canvas, text, rect);
            drawWith(canvas, plainDrawer, paint, scale);

            // flag 64: underline the text
            if (hasFlag(64)) {
                plainDrawer.setup(canvas, "____", rect);
                drawWith(canvas, plainDrawer, paint, scale);
            }
        }
    }

    public void setupGradient(Canvas canvas, RectF rect, float rotate, Paint paint, PointF scale) {
        // flag 128: horizontal gradient fill
        if (hasFlag(128)) {
            float x1 = rect.left;
            float y1 = rect.centerY();
            float x2 = rect.right;
            float y2 = rect.centerY();

            // Rotates both gradient end points about the rect centre so the gradient follows
            // rotated text.
            if (rotate != 0) {
                Matrix matrix = this.matrix;
                matrix.setRotate(rotate, rect.centerX(), rect.centerY());
                float[] points = {x1, y1, x2, y2};
                matrix.mapPoints(points);
                x1 = points[0];
                y1 = points[1];
                x2 = points[2];
                y2 = points[3];
            }

            boolean placeholderColor = isPlaceholderColor(paint);
            // With the placeholder color the start is the fixed constant; otherwise it is the
            // paint's RGB with alpha no higher than the constant's.
            final int start = placeholderColor ? 0xB2FFFFFF : blendColor(paint, 0xB2FFFFFF);
            // Masking with 0xFFFFFF clears alpha, so the gradient fades to fully transparent at
            // the right end.
            final int end = placeholderColor ? 0xFFFFFF : (paint.getColor() & 0xFFFFFF);
            // Repeating start at 0 and 0.7 keeps the first 70% solid before the fade; MIRROR
            // reflects the ramp past either end.
            int rainbowColors[] = new int[]{start, start, end};
            float rainbowPositions[] = new float[]{0, 0.7F, 1};
            gradient = new LinearGradient(x1, y1, x2, y2, rainbowColors,
                    rainbowPositions, Shader.TileMode.MIRROR);
        }
    }

    public void drawWith(Canvas canvas, StyledDrawer drawer, Paint paint, PointF scale) {
        // Applies only after setupGradient has built a gradient; the caller's paint is copied into
        // a reused gradientPaint so the caller's own paint gets no shader.
        if (hasFlag(128) && gradient != null) {
            if (gradientPaint == null) {
                gradientPaint = new Paint(paint);
            } else {
                gradientPaint.set(paint);
            }
            gradientPaint.setShader(gradient);
            paint = gradientPaint;
        }
        drawer.drawWithPaint(paint);
        // finish drops the drawer's canvas and text references after each pass.
        drawer.finish();
    }

    public void drawOnPath(Canvas canvas, String text, Path path, float spacing, float offset, Paint paint, PointF scale, int textSize) {
        synchronized (TextStyle.class) {
            // spacing and offset become drawTextOnPath's horizontal and vertical offsets.
            pathDrawer.setup(canvas, text, path, spacing, offset);
            drawWith(canvas, pathDrawer, paint, scale);

            if (hasFlag(64) && textSize != 24) {
                String fill = "____________________________________________________________________________________________________";
                // The underline gets about as many underscores as span the text, capped at the
                // fill string's length: text measuring 300 with a 20-wide underscore gives 15.
                int length = Math.min(fill.length(), Math.round(paint.measureText(text) / paint.measureText("_")));
                fill = fill.substring(0, length);
                // Shifts the underline's vertical offset by (200 - size) / 30: size 80 adds 4, and
                // sizes above 200 shift it the other way.
                offset += (200 - paint.getTextSize()) / 30;
                pathDrawer.setup(canvas, fill, path, spacing, offset);
                drawWith(canvas, pathDrawer, paint, scale);
            }
        }
    }

    /**
     * Subtracts the scaled left and top pads from those edges and adds the scaled right and bottom
     * pads; this scaling omits the font factor.
     */
    public void expandBounds(RectF rect, PointF scale) {
        rect.set(
                rect.left - scaleForBounds(padLeft, scale),
                rect.top - scaleForBounds(padTop, scale),
                rect.right + scaleForBounds(padRight, scale),
                rect.bottom + scaleForBounds(padBottom, scale)
        );
    }

    public void applyToView(TextView textView) {
        // fontIndex picks the typeface, and getStyleColor colors both the view and its paint.
        textView.setTypeface(FontCache.getTypeface(textView.getContext(), fontIndex));
        textView.setTextColor(getStyleColor());
        textView.getPaint().setColor(getStyleColor());
    }

    public void applyToTarget(TextSticker target) {
        target.setTypefaceId(fontIndex);
        target.setColor(getStyleColor());
    }

    protected boolean hasFlag(int flag) {
        // True only when every bit of the mask is set; every call in the shown code passes a
        // single bit.
        return (flags & flag) == flag;
    }

    protected int getStyleColor() {
        // Flag 1 takes priority over flag 2, and with neither set fillColor is returned; the short
        // constructors pass flags 1, so most presets report textColor.
        if (hasFlag(1)) {
            return textColor;
        } else if (hasFlag(2)) {
            return typeFlagsColor;
        } else {
            return fillColor;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor; pads are written so subclass padding
        // survives without recomputation.
        dest.writeInt(typeFlagsColor);
        dest.writeInt(fillColor);

        dest.writeFloat(shadowRadius);
        dest.writeFloat(shadowDx);
        dest.writeFloat(shadowDy);

        dest.writeFloat(strokeWidth);

        dest.writeInt(fontIndex);
        dest.writeInt(textColor);

        dest.writeInt(this.flags);

        dest.writeFloat(padLeft);
        dest.writeFloat(padTop);
        dest.writeFloat(padRight);
        dest.writeFloat(padBottom);

    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact same subclass and compares the nine style values; pads and scratch
        // state are ignored.
        if (this == o) return true;
        if (!(o instanceof TextStyle)) return false;
        if (o.getClass() != getClass()) return false;

        TextStyle textStyle = (TextStyle) o;

        if (typeFlagsColor != textStyle.typeFlagsColor) return false;
        if (fillColor != textStyle.fillColor) return false;
        if (fontIndex != textStyle.fontIndex) return false;

        if (textColor != textStyle.textColor) return false;
        if (flags != textStyle.flags) return false;
        // Float.compare treats 0.0 and -0.0 as different and NaN as equal to itself.
        if (Float.compare(textStyle.shadowRadius, shadowRadius) != 0) return false;
        if (Float.compare(textStyle.shadowDx, shadowDx) != 0) return false;
        if (Float.compare(textStyle.shadowDy, shadowDy) != 0) return false;
        return Float.compare(textStyle.strokeWidth, strokeWidth) == 0;

    }

    @Override
    public int hashCode() {
        int result = typeFlagsColor;
        result = 31 * result + fillColor;
        result = 31 * result + fontIndex;
        result = 31 * result + textColor;
        result = 31 * result + flags;
        // Both zeros hash to 0, which stays consistent with equals because unequal objects may
        // share a hash.
        result = 31 * result + (shadowRadius != +0.0f ? Float.floatToIntBits(shadowRadius) : 0);
        result = 31 * result + (shadowDx != +0.0f ? Float.floatToIntBits(shadowDx) : 0);
        result = 31 * result + (shadowDy != +0.0f ? Float.floatToIntBits(shadowDy) : 0);
        result = 31 * result + (strokeWidth != +0.0f ? Float.floatToIntBits(strokeWidth) : 0);
        return result;
    }

}
