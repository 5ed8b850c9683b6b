/*
 * Fills with a solid color whose HSV value can move within a band around the color's own value,
 * with hue and saturation kept. The constructor fixes that band, the percent helpers map a 0 to
 * 100 slider onto it, and onSizeChanged applies a chosen value to the paint.
 */
package com.norvenia.stickers.controls;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.support.annotation.ColorInt;

import com.norvenia.stickers.models.SizeListener;

public class ColorPaintDrawable extends PaintDrawable implements SizeListener {

    private final float minBrightness;
    private final float maxBrightness;
    private final float baseBrightness;
    private final int color;
    final float[] hsv = new float[3];
    private float brightness;

    public ColorPaintDrawable(@ColorInt int color) {
        super(color);
        this.color = color;
        Color.colorToHSV(this.color, hsv);
        baseBrightness = hsv[2];
        // brightness range of +/- 0.25 around the base value, clamped to 0 .. 1
        float min = Math.max(0, Math.min(1, baseBrightness - (float)(1d / 4d)));
        float max = Math.max(0, Math.min(1, baseBrightness + (float)(1d / 4d)));
        // near an edge of the range the base value itself becomes the bound
        float overlap = (max - min) * (1f / 100) * 4;
        min = baseBrightness < overlap ? baseBrightness : min;
        max = baseBrightness > 1 - overlap ? baseBrightness : max;
        this.minBrightness = min;
        this.maxBrightness = max;
    }

    public float getBaseBrightness() {
        return baseBrightness;
    }

    public float valueFromPercent(int value) {
        // Never returns less than 0.01, even when the band starts lower.
        return Math.max(0.01f, value * (maxBrightness - minBrightness) / 100f + minBrightness);
    }

    public int percentFromValue(float value) {
        return Math.max(0, Math.min(100,
                (int) (((value - minBrightness) / (maxBrightness - minBrightness)) * 100f)));
    }

    @Override
    public void onSizeChanged(float size) {
        brightness = size == Float.MIN_VALUE ? baseBrightness : size;
        // The HSV values are rebuilt from the original color each time, so repeated changes do not
        // drift hue or saturation.
        Color.colorToHSV(color, hsv);
        hsv[2] = brightness;

        getPaint().setColor(Color.HSVToColor(hsv));
    }
}
