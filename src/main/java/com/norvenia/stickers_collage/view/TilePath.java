/*
 * Parses one SVG path at construction and caches its bounds, then draws it on request with a faded
 * colour and a scale about the tile's centre.
 */
package com.norvenia.stickers_collage.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.norvenia.stickers.svg.SvgPathBuilder;
import com.norvenia.stickers.svg.SvgPathParser;

/**
 * One coloured tile of the spinner logo: an SVG path in the logo's 640-unit space, drawn with its
 * colour at a given opacity and scaled about its own centre.
 */
class TilePath {
    private final int color;
    private final Path path;
    private final RectF bounds = new RectF();

    TilePath(int argb, String svgPath) {
        this.color = argb;
        this.path = SvgPathParser.parse(svgPath, 1f, new SvgPathBuilder(null));
        path.computeBounds(bounds, true);
    }

    /** alpha 0..255 multiplies the tile colour's own alpha; scale 1 is full size. */
    void draw(Canvas canvas, Paint paint, int alpha, float scale, Matrix tmp) {
        // Nothing is drawn when the tile is fully transparent or scaled to zero or less.
        if (alpha <= 0 || scale <= 0) {
            return;
        }
        paint.setColor(color);
        // Example: a colour alpha of 200 with alpha 128 gives 200 * 128 / 255 = 100 after integer
        // division.
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        tmp.setScale(scale, scale, bounds.centerX(), bounds.centerY());
        // save and restore keep the scale from reaching later drawing on the canvas; the caller's
        // matrix is overwritten on each call.
        canvas.save();
        canvas.concat(tmp);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
