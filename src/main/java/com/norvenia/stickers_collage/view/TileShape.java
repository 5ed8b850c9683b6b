/*
 * Shape that draws a fixed set of colored tile paths whose opacity and scale follow a progress
 * value from 0 to 1. Each tile has a threshold at the same index that delays its appearance;
 * progress 1 shows every tile fully. TileSpinnerDrawable sets the progress before each draw.
 */
package com.norvenia.stickers_collage.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

class TileShape extends Shape
{
    /**
     * One entry per tile in the tiles array. Smaller values make a tile appear earlier; the value
     * 2 makes a tile only fade in, starting at progress 0.5, with no scaling.
     */
    private static final float[] thresholds = new float[]{
            0.0f, 2,
            0.2f, 2,
            0.5f, 0.2f,
            0.2f, 2,
            0.5f, 2,
            0.7f, 0.5f,
            0.7f, 2,
            1.0f};

    private static final TilePath[] tiles = new TilePath[]{
            // first
            new TilePath(0xfff3f3e0, "M 56.25,56.25 L 225.41625,56.25 225.41625,225.41625 56.25,225.41625 56.25,56.25 z"),
            new TilePath(0xff7ecaa9, "M 404.58337,56.25 L 404.58337,225.41625 235.41712,225.41625 404.58337,56.25 z"),
            new TilePath(0xff66c29a, "M 235.41625,56.25 L 404.5825,56.25 404.5825,225.41625 235.41625,225.41625 235.41625,56.25 z"),
            new TilePath(0xffca753b, "M 414.58337,56.25 L 459.69462,225.41625 414.58337,225.41625 414.58337,56.25 z"),
            new TilePath(0xfff79641, "M 414.58375,56.25 L 583.75,56.25 583.75,225.41625 414.58375,225.41625 414.58375,56.25 z"),
            // second
            new TilePath(0x7f3e3033, "M 56.25,235.41625 L 225.41625,235.41625 225.41625,404.5825 56.25,404.5825 56.25,235.41625 z"),
            new TilePath(0xff69424d, "M 56.25,235.41625 L 225.41625,235.41625 225.41625,404.5825 56.25,404.5825 56.25,235.41625 z"),
            new TilePath(0xffcd5471, "M 235.41662,235.41662 L 404.58287,280.52787 404.58287,235.41662 235.41662,235.41662 z"),
            new TilePath(0xfff384a1, "M 235.41625,235.41625 L 404.5825,235.41625 404.5825,404.5825 235.41625,404.5825 235.41625,235.41625 z"),
            new TilePath(0xffefb734, "M 583.75,235.41662 L 583.75,404.58287 414.58375,404.58287 583.75,235.41662 z"),
            new TilePath(0xffffc844, "M 414.58375,235.41625 L 583.75,235.41625 583.75,404.5825 414.58375,404.5825 414.58375,235.41625 z"),
            // third
            new TilePath(0xff4e7fbf, "M 56.25,414.58375 L 225.41625,414.58375 225.41625,583.75 56.25,583.75 56.25,414.58375 z"),
            new TilePath(0xffd63539, "M 235.41625,414.58375 L 404.5825,414.58375 404.5825,583.75 235.41625,583.75 235.41625,414.58375 z"),
            new TilePath(0xffcd5471, "M 414.58337,414.58337 L 583.74962,414.58337 583.74962,583.74962 414.58337,414.58337 z"),
            new TilePath(0xfff387a4, "M 414.58375,414.58375 L 583.75,414.58375 583.75,583.75 414.58375,583.75 414.58375,414.58375 z")
    };

    /**
     * Defaults to 1, so a shape drawn before any animation shows every tile fully.
     */
    private float progress = 1;

    private Matrix tileMatrix = new Matrix();

    public TileShape()
    {
    }

    public void setProgress(float progress)
    {
        this.progress = progress;
    }

    @Override
    public void draw(Canvas canvas, Paint paint)
    {
        paint.setStyle(Paint.Style.FILL);

        // Drawn from last to first, so tiles with lower indices are painted over higher ones.
        for(int i = tiles.length - 1; i >= 0; i--)
        {
            // Clamped to [0, 1]. Threshold 0.5 gives 2p - 0.25: invisible up to p 0.125 and full
            // at p 0.625; threshold 2 gives 2p - 1, running from p 0.5 to 1.
            float start = Math.max(0, Math.min(1, 2 * progress - thresholds[i] / 2));

            int alpha = (int) (255 * start);

            // Tiles with threshold 2 keep full scale; the others grow with the same factor as
            // their alpha.
            float scale = thresholds[i] == 2 ? 1 : start;

            tiles[i].draw(canvas, paint, alpha, scale, tileMatrix);
        }
    }
}
