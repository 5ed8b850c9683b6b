/*
 * Clips to a shape given as SVG path data, parsed lazily into a base path smoothed by the params
 * radius, then shrunk by the params margin into a render path that clipping and drawing use.
 * Derived state is cached: bounds and base path are dropped when the radius changes, and the
 * render path is reset to empty when margin or radius changes, emptiness being the signal to
 * rebuild. A ClipPath created with the first parse answers hit tests and supplies a centroid. Only
 * the path data and the settings string are parceled and copied.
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
import android.text.TextUtils;

import com.norvenia.stickers.svg.SvgPathBuilder;
import com.norvenia.stickers.svg.SvgPathParser;
import com.norvenia.stickers.utils.AppUtils;

public class PathClip extends Clip {
    public static final Creator<PathClip> CREATOR = new PathClipCreator();
    private String pathData;
    private String settings;
    private Path tmpPath = new Path();
    private Path basePath;
    private Path renderPath;
    private RectF bounds;
    private Matrix tmpMatrix = new Matrix();
    /**
     * -1 marks the settings as not yet parsed.
     */
    private float scale = -1;
    private RectF tmpRect = new RectF();
    private ClipPath hitTester;
    private float[] offset = null;

    public PathClip(Parcel in) {
        pathData = in.readString();
        settings = in.readString();
    }

    public PathClip(String pathData, String settings) {
        this.pathData = pathData;
        this.settings = settings;
    }

    // settings: "scale" or "scale offsetX offsetY"
    private void parseSettings() {
        // Runs once: "1.5" sets scale 1.5 with no offset, "1.5 0.4 0.6" also sets the offset, and
        // two tokens leave the offset null. The split keeps at most three pieces, so extra tokens
        // land in the last one and make its parse fail; any failure resets scale to 1.
        if (scale == -1) {
            if (TextUtils.isEmpty(settings)) {
                scale = 1;
            } else {
                try {
                    String[] s = settings.split(" ", 3);
                    scale = Float.parseFloat(s[0]);
                    if (s.length == 3) {
                        offset = new float[]{Float.parseFloat(s[1]), Float.parseFloat(s[2])};
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    scale = 1;
                }
            }
        }
    }

    private float getScale() {
        parseSettings();
        return scale;
    }

    private float[] getOffset() {
        parseSettings();
        return offset;
    }

    /**
     * Returns the shared scratch path, which the next call overwrites, so callers must use its
     * contents first.
     */
    Path transformPath(Matrix matrix) {
        getRenderPath().transform(matrix, tmpPath);
        return tmpPath;
    }

    @Override
    public void clipCanvasWithOp(Canvas c, Matrix matrix, Region.Op op) {
        getRenderPath().transform(matrix, tmpPath);
        AppUtils.clipPathCompat(c, tmpPath, op);
    }

    @Override
    public void drawClip(Canvas c, Paint clipPaint, PointF bufferSize, Matrix matrix) {
        getRenderPath().transform(matrix, tmpPath);
        c.drawPath(tmpPath, clipPaint);
    }

    @Override
    public void setRect(RectF rect) {
    }

    @Override
    public void setParams(ClipParams params) {
        // Both checks compare against the current params before super copies the new ones in; the
        // render path is emptied rather than dropped so getRenderPath knows to rebuild it.
        if (this.params.getMargin() != params.getMargin() && renderPath != null) {
            renderPath.reset();
        }
        if (this.params.getRadius() != params.getRadius()) {
            // Smoothing depends on the radius, so the parsed path and its bounds are discarded.
            bounds = null;
            basePath = null;
            if (renderPath != null) {
                renderPath.reset();
            }
        }
        super.setParams(params);
    }

    @Override
    public boolean contains2(float x, float y) {
        // getBounds runs first and, through getBasePath, creates the hit tester if none exists;
        // without one no point hits.
        return getBounds().contains(x, y) && hitTester != null && hitTester.contains(x, y);
    }

    @Override
    public boolean isRect() {
        return false;
    }

    @Override
    public RectF getBounds() {
        if (bounds == null) {
            bounds = new RectF();
            getBasePath().computeBounds(bounds, false);
        }
        return bounds;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public String serialize() {
        return pathData;
    }

    @Override
    public Clip copy() {
        return new PathClip(pathData, settings);
    }

    public Path getBasePath() {
        if (basePath == null) {
            // The hit tester is created only on the first parse; later rebuilds pass null to the
            // builder and keep the existing tester.
            ClipPath clipPath = null;
            if (hitTester == null) {
                clipPath = new ClipPath();
                hitTester = clipPath;
            }
            SvgPathBuilder builder = new SvgPathBuilder(clipPath);
            // Smoothing is a quarter of the radius, so radius 0.4 gives 0.1.
            builder.setSmoothing(params.getRadius() * 0.25f);
            SvgPathParser.parse(pathData, 0.004f, builder);
            // The builder is itself the resulting Path.
            basePath = builder;
        }
        return basePath;
    }

    public Path getRenderPath() {
        getBasePath();
        if (params.getMargin() == 0) {
            return basePath;
        }
        if (renderPath == null) {
            renderPath = new Path();
        } else if (!renderPath.isEmpty()) {
            return renderPath;
        }
        // With the default margin 0.2 and scale 1, both margin and f come to 0.0076.
        float margin = 0.038f * params.getMargin();
        float f = margin * getScale();

        RectF originalBounds = getBounds();
        tmpRect.set(originalBounds);

        // The longer axis is inset more, by the squared aspect ratio capped at 4: bounds 0.8 wide
        // and 0.4 tall give w1 = 2, so x is inset by 4f and y by f.
        float w1 = 1, w2 = 1;
        if (tmpRect.width() > tmpRect.height()) {
            w1 = tmpRect.width() / tmpRect.height();
        }
        if (tmpRect.width() < tmpRect.height()) {
            w2 = tmpRect.height() / tmpRect.width();
        }
        tmpRect.inset(f * Math.min(4, w1 * w1), f * Math.min(4, w2 * w2));

        // Shifts the shrunk box toward the settings offset, or toward the hit tester's centroid
        // when there is no offset, by 16f times its distance from the bounds centre; a centroid
        // 0.05 right of centre with f = 0.0076 moves the box about 0.006.
        if (hitTester != null || getOffset() != null) {
            float[] centroid;
            if (getOffset() != null) {
                centroid = getOffset();
            } else {
                centroid = hitTester.getCentroid();
            }
            tmpRect.offset(f * 16 * (centroid[0] - originalBounds.centerX()), f * 16 * (centroid[1] - originalBounds.centerY()));
        }
        // Keeps the box at least twice the margin inside a frame spanning at least 0 to 1 on each
        // axis, widened where the bounds reach beyond it; if the two do not overlap,
        // RectF.intersect leaves the box unchanged.
        float border = margin * 2;
        tmpRect.intersect(border + Math.min(0, originalBounds.left), border + Math.min(0, originalBounds.top),
                -border + Math.max(1, originalBounds.right), -border + Math.max(1, originalBounds.bottom));
        // FILL maps the original bounds onto the shrunk box with separate scales per axis, and
        // that mapping is applied to the base path.
        tmpMatrix.setRectToRect(originalBounds, tmpRect, Matrix.ScaleToFit.FILL);

        basePath.transform(tmpMatrix, renderPath);
        return renderPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pathData);
        dest.writeString(settings);
    }
}
