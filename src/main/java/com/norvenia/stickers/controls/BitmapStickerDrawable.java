/*
 * Draws a pattern drawable as a scaled tiling fill over its bounds, and forwards most other
 * Drawable calls to that pattern. The pattern name fixes one scale factor at construction, and
 * onSizeChanged supplies a second, adjustable factor that draw multiplies in. The two percent
 * helpers convert between a 0 to 100 slider value and that adjustable factor. Only a
 * BitmapDrawable pattern is painted: draw uses its Paint and shader, so alpha, color filter and
 * dither set through this drawable reach the fill by way of the pattern.
 */
package com.norvenia.stickers.controls;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.norvenia.stickers.models.SizeListener;

public class BitmapStickerDrawable extends Drawable implements SizeListener {

    /**
     * Receives bounds, state, level, visibility, alpha and filter calls, and supplies the Paint
     * that draw fills with.
     */
    private final Drawable pattern;
    private final float patternScale;
    private final String patternName;
    /**
     * Adjustable factor multiplied into the shader scale; 0.25 is both the starting value and what
     * the Float.MIN_VALUE sentinel restores.
     */
    private float brightnessScale = 0.25f;
    /**
     * Reset and rebuilt on every draw, so no transform carries over between frames.
     */
    private Matrix matrix = new Matrix();

    public BitmapStickerDrawable(String patternName, Drawable pattern) {
        this.patternName = patternName;
        this.pattern = pattern;

        // Each name is matched as a substring of a comma-joined list, first list first, so
        // red_brick_pattern, which appears in both lists, gets 0.4; blue_jeans_pattern appears
        // only in the second and gets 0.7; any other name gets 1.5.
        if ("cell_fabric_pattern,colorful_crazy_ellipse_pattern,colorful_crazy_rounded_rectangle_pattern,elegant_floral_hearts_pattern,paper_pattern_blue_cell,red_brick_pattern,white_flowes_on_red_bg"
                .contains(patternName)) {
            patternScale = 0.4f;
        } else if ("blue_and_green_dots_pattern,blue_and_red_hearts_pattern,blue_dots_pattern,blue_jeans_pattern,canvas_texture_light_brown,canvas_texture_white,cell_fabric_pattern,colorful_crazy_ellipse_pattern,colorful_crazy_rounded_rectangle_pattern,colorful_crazy_stripes_pattern,desert_sand_texture,elegant_floral_hearts_pattern,elegant_flowers_pattern,green_and_white_polka_dots,mint_green_chevron_stripes,paper_pattern_blue_cell,red_brick_pattern,retro_polka_dots,vintage_polka_dots_pattern,white_and_pink_hearts_pattern,white_and_red_hearts_pattern,white_flowes_on_red_bg,retro_stripes_pattern,cups_pattern,halloween_bat,halloween_bat_blue,halloween_boo,halloween_dots,halloween_eyes,halloween_pumpkin,halloween_spider"
                .contains(patternName)) {
            patternScale = 0.7f;
        } else {
            patternScale = 1.5f;
        }
    }


    /**
     * Linear map from slider percent to the adjustable factor: 0 gives 0.1375, 50 gives 0.26875
     * and 100 gives 0.4; the result never drops below 0.01.
     */
    public static float percentToScale(int percent) {
        return Math.max(0.01f, percent * 0.2625f / 100f + 0.1375f);
    }

    /**
     * Inverse of percentToScale, truncated and clamped to 0..100; the default 0.25 gives (0.1125 /
     * 0.2625) * 100 = 42.86, returned as 42.
     */
    public static int scaleToPercent(float scale) {
        return Math.max(0, Math.min(100,
                (int)(((scale - 0.1375f) / 0.2625f) * 100f)));
    }

    @Override
    public void onSizeChanged(float size) {
        // Float.MIN_VALUE serves as a sentinel that restores the default factor.
        brightnessScale = size == Float.MIN_VALUE ? 0.25f : size;
    }

    @Override
    public void draw(Canvas canvas) {
        if (pattern instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) pattern;
            Paint paint = bd.getPaint();
            // When the paint has no shader yet, the pattern is drawn once onto a bare Canvas so
            // the BitmapDrawable can set one up; the shader is read again after this step.
            if (paint.getShader() == null) {
                bd.draw(new Canvas());
            }
            Rect bounds = getBounds();
            Shader shader = paint.getShader();
            if (shader != null) {
                // The pattern's minimum size is scaled by the larger of the two bounds ratios,
                // then by both factors: bounds of 400x200 over a 100x100 pattern, with 0.7 and
                // 0.25, give 0.7 * 0.25 * max(4, 2) = 0.7.
                float measured = patternScale * brightnessScale *
                        Math.max((float) bounds.width() / pattern.getMinimumWidth(),
                                (float) bounds.height() / pattern.getMinimumHeight());
                matrix.reset();
                matrix.setScale(measured, measured);
                // The tile origin moves by half the bounds width and height, measured from the
                // canvas origin rather than from bounds.left and bounds.top.
                matrix.postTranslate(bounds.width() / 2f, bounds.height() / 2f);
                shader.setLocalMatrix(matrix);
            }

            // This runs even when no shader was found, filling the bounds with the paint as it is.
            canvas.drawRect(bounds, paint);
        }
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations() | pattern.getChangingConfigurations();
    }

    @Override
    public Drawable getCurrent() {
        // Returns the wrapped pattern instead of this wrapper as the current drawable.
        return pattern;
    }

    @Override
    public int getIntrinsicHeight() {
        return pattern != null ? pattern.getIntrinsicHeight() : -1;
    }

    @Override
    public int getIntrinsicWidth() {
        return pattern != null ? pattern.getIntrinsicWidth() : -1;
    }

    @Override
    public int getMinimumHeight() {
        return pattern != null ? pattern.getMinimumHeight() : 0;
    }

    @Override
    public int getMinimumWidth() {
        return pattern != null ? pattern.getMinimumWidth() : 0;
    }

    @Override
    public int getOpacity() {
        // A hidden or missing pattern reports TRANSPARENT, whatever its own pixel format.
        return pattern != null && pattern.isVisible() ? pattern.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        return pattern.getPadding(padding);
    }

    @Override
    public boolean isStateful() {
        return pattern.isStateful();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (pattern != null) {
            pattern.setBounds(bounds);
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        return pattern != null ? pattern.setLevel(level) : false;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return pattern != null ? pattern.setState(state) : false;
    }

    @Override
    public void setAlpha(int alpha) {
        pattern.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        pattern.setColorFilter(cf);
    }

    @Override
    public void setDither(boolean dither) {
        pattern.setDither(dither);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // Returns whether this wrapper's visibility changed and ignores the pattern's own result;
        // getOpacity still reads the pattern's visibility.
        boolean changed = super.setVisible(visible, restart);
        if (pattern != null) pattern.setVisible(visible, restart);
        return changed;
    }
}
