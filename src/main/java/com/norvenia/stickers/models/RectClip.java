/*
 * Clips to one rectangle, inset by the params margin. With zero radius and no forcePath it clips
 * or draws the inset rectangle directly after mapping it through the matrix; otherwise it builds a
 * PathClip from the inset rectangle and delegates, letting that clip apply the radius smoothing.
 * The cached PathClip is discarded when the rectangle changes, or, while the path route is in use,
 * when the margin or radius changes.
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

import java.util.Locale;

public class RectClip extends Clip {
    public static final Creator<RectClip> CREATOR = new RectClipCreator();
    private final RectF rect;
    private final boolean forcePath;
    private final RectF scratch = new RectF();
    private PathClip pathClip;
    private ClipParams params2 = new ClipParams();

    public RectClip(RectF rect) {
        this(rect, false);
    }

    public RectClip(RectF rect, boolean forcePath) {
        this.rect = new RectF(rect);
        this.forcePath = forcePath;
    }

    public RectClip(Parcel in) {
        rect = RectF.CREATOR.createFromParcel(in);
        forcePath = false;
    }

    public RectClip(String clipsString) {
        rect = AppUtils.parseRect(clipsString);
        forcePath = false;
    }

    /**
     * The inset is 0.038 times the margin, then the result is clamped to a frame inset by twice
     * that: margin 0.2 turns (0, 0, 1, 1) into (0.0076, 0.0076, 0.9924, 0.9924) and then (0.0152,
     * 0.0152, 0.9848, 0.9848).
     */
    public static void computeInsetRect(RectF rect, ClipParams clipParams, RectF dest) {
        float f = 0.038f * clipParams.getMargin();
        dest.set(rect);
        dest.inset(f, f);
        f *= 2;
        dest.intersect(f, f, 1 - f, 1 - f);
    }

    private void fillInsetRect(RectF dest) {
        computeInsetRect(rect, params, dest);
    }

    private PathClip getPath() {
        if (pathClip == null) {
            fillInsetRect(scratch);
            // Locale.US keeps a dot as the decimal separator whatever the device locale; the null
            // settings give the PathClip scale 1.
            pathClip = new PathClip(String.format(Locale.US, "M%f,%fh%fv%fH%fV%fz",
                    scratch.left * 250, scratch.top * 250,
                    scratch.width() * 250, scratch.height() * 250,
                    scratch.left * 250, scratch.top * 250)
                    , null);
        }
        // The margin is already baked into the path, so the PathClip gets a copy of the params
        // with margin 0 to avoid shrinking twice, while the radius still reaches it for smoothing.
        params2.copyFrom(params);
        params2.setMargin(0);
        pathClip.setParams(params2);
        return pathClip;
    }

    Path transformPath(Matrix matrix) {
        return getPath().transformPath(matrix);
    }

    @Override
    public void clipCanvasWithOp(Canvas c, Matrix matrix, Region.Op op) {
        if (forcePath || params.getRadius() != 0) {
            getPath().clipCanvasWithOp(c, matrix, op);
        } else {
            fillInsetRect(scratch);
            // mapRect yields the axis-aligned bounds of the mapped rectangle.
            matrix.mapRect(scratch);
            c.clipRect(scratch, op);
        }
    }

    @Override
    public void drawClip(Canvas c, Paint clipPaint, PointF bufferSize, Matrix matrix) {
        if (forcePath || params.getRadius() != 0) {
            getPath().drawClip(c, clipPaint, bufferSize, matrix);
        } else {
            fillInsetRect(scratch);
            matrix.mapRect(scratch);
            c.drawRect(scratch, clipPaint);
        }
    }

    @Override
    public void setRect(RectF rect) {
        this.rect.set(rect);
        // The cached path was built from the old rectangle.
        pathClip = null;
    }

    @Override
    public void setParams(ClipParams params) {
        // Compared against the old params before super overwrites them.
        if ((forcePath || params.getRadius() != 0)
                && pathClip != null
                && (this.params.getMargin() != params.getMargin() || this.params.getRadius() != params.getRadius())) {
            pathClip = null;
        }
        super.setParams(params);
    }

    @Override
    public boolean contains2(float x, float y) {
        // Tests the raw rectangle, not the margin-inset one.
        return rect.contains(x, y);
    }

    @Override
    public boolean isRect() {
        return true;
    }

    @Override
    public RectF getBounds() {
        // Returns the live field, so changes to the result move the clip.
        return rect;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public String serialize() {
        return AppUtils.rectToString(rect);
    }

    @Override
    public Clip copy() {
        // The copy gets forcePath false and default params.
        return new RectClip(rect);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RectClip)) return false;

        RectClip rectClip = (RectClip) o;

        return rect != null ? rect.equals(rectClip.rect) : rectClip.rect == null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        rect.writeToParcel(dest, flags);
    }
}
