/*
 * Clips to the union of several rectangles by wrapping each in a RectClip built with forcePath
 * set, so every piece goes through the path route. Only the source rectangles define the clip:
 * they are copied in, parceled, compared, hashed and serialized as a JSON array of
 * AppUtils.rectToString results, and the wrappers are rebuilt from them on construction. Params
 * set here fan out to every wrapper as well as to this object.
 */
package com.norvenia.stickers.models;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Parcel;

import com.norvenia.stickers.utils.AppUtils;

import java.util.Arrays;

import org.json.JSONArray;

public class MultiRectClip extends Clip {
    public static final Creator<MultiRectClip> CREATOR = new MultiRectClipCreator();
    private final RectF scratchRect = new RectF();
    /**
     * Copies of the constructor's rectangles; each RectClip wrapper then takes its own further
     * copy.
     */
    private final RectF[] sourceRects;
    private RectClip[] rects;
    private RectF bounds;
    private Path path = new Path();

    public MultiRectClip(RectF[] rects) {
        sourceRects = new RectF[rects.length];
        for (int i = 0; i < rects.length; i++) {
            sourceRects[i] = new RectF(rects[i]);
        }
        buildRects();
    }

    public MultiRectClip(Parcel in) {
        sourceRects = in.createTypedArray(RectF.CREATOR);
        buildRects();
    }

    private void buildRects() {
        rects = new RectClip[sourceRects.length];
        for (int i = 0; i < sourceRects.length; i++) {
            rects[i] = new RectClip(sourceRects[i], true);
        }
    }

    @Override
    public void clipCanvasWithOp(Canvas c, Matrix matrix, Region.Op op) {
        // The shared path is cleared and refilled on every call; each child's transformPath
        // returns that child's reusable scratch path, so its contents are appended before the next
        // child is asked.
        path.reset();
        for (int i = 0; i < rects.length; i++) {
            path.addPath(rects[i].transformPath(matrix));
        }
        AppUtils.clipPathCompat(c, path, op);
    }

    @Override
    public void drawClip(Canvas c, Paint clipPaint, PointF bufferSize, Matrix matrix) {
        for (int i = 0; i < rects.length; i++) {
            rects[i].drawClip(c, clipPaint, bufferSize, matrix);
        }
    }

    /**
     * Has no effect here: the rectangles are fixed at construction.
     */
    @Override
    public void setRect(RectF rect) {
    }

    /**
     * Each wrapper compares the new values against its own previous params and drops its cached
     * path if margin or radius changed.
     */
    @Override
    public void setParams(ClipParams params) {
        for (int i = 0; i < rects.length; i++) {
            rects[i].setParams(params);
        }
        super.setParams(params);
    }

    @Override
    public boolean contains2(float x, float y) {
        for (int i = 0; i < rects.length; i++) {
            if(rects[i].contains2(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isRect() {
        return false;
    }

    @Override
    public RectF getBounds() {
        // Computed once and never reset, which holds because the rectangles never change; starting
        // from an empty RectF, union adopts the first non-empty rectangle and then grows from it.
        if (bounds == null) {
            bounds = new RectF();
            for (int i = 0; i < rects.length; i++) {
                bounds.union(rects[i].getBounds());
            }
        }
        return bounds;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public String serialize() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < sourceRects.length; i++) {
            array.put(AppUtils.rectToString(sourceRects[i]));
        }
        return array.toString();
    }

    @Override
    public Clip copy() {
        // The new clip is built from the source rectangles alone and starts with default params.
        return new MultiRectClip(sourceRects);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MultiRectClip)) return false;

        MultiRectClip that = (MultiRectClip) o;

        return Arrays.equals(sourceRects, that.sourceRects);

    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(sourceRects);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(sourceRects, flags);
    }
}
