/*
 * Models one draggable handle on a clip's left, right, top or bottom edge, with bounds in the same
 * normalized 0–1 space as the clip frames. addHandles creates a zero-size handle at the midpoint
 * of each edge that is not on the outer border, and the caller may later widen those bounds along
 * the edge. computeBounds maps the bounds through a view matrix into a screen rectangle, shifted
 * sideways by a margin-derived offset, which draw uses to place the drawable and hitTest uses to
 * test touches. The scratch rect mappedBounds is reused by computeBounds, draw and matchesSnap, so
 * its contents never survive past one call.
 */
package com.norvenia.stickers.controls;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;

import com.norvenia.stickers.models.ClipParams;
import com.norvenia.stickers.utils.AppUtils;

import java.util.ArrayList;

/*package*/ class EdgeHandle {

    /**
     * Scaled by the ClipParams margin: a margin of 10 gives a 0.38 square in normalized units, and
     * the matrix turns that into the screen offset.
     */
    private static float sizeFactor = 0.038f;
    /**
     * Starts as a zero-size rect at the edge midpoint and is stretched along the edge by
     * StickerHandles; equals and hashCode read it, so it must not change while the handle is in a
     * hash set.
     */
    public RectF bounds = new RectF();
    /**
     * addHandles sets this to Gravity.LEFT, RIGHT, TOP or BOTTOM; it picks the shift direction,
     * the drawable level and which side of the hit rect spans the edge.
     */
    public int edge;
    private int flags;
    private RectF mappedBounds = new RectF();
    private Drawable normalDrawable;
    private Drawable handleDrawable;

    public EdgeHandle(int edge, float x, float y, Drawable normalDrawable, Drawable handleDrawable, int flags) {
        this.edge = edge;
        this.bounds.set(x, y, x, y);
        this.normalDrawable = normalDrawable;
        this.handleDrawable = handleDrawable;
        this.flags = flags;
    }

    private RectF computeBounds(Matrix m, float[] point, RectF out,
                                boolean pressed, boolean checkDrawableSize, ClipParams clipParameters) {
        // Only the mapped size of this square is kept: dstX and dstY are the screen distance the
        // rect is shifted below.
        mappedBounds.set(0, 0, sizeFactor * clipParameters.getMargin(),
                sizeFactor * clipParameters.getMargin());
        m.mapRect(mappedBounds);
        float dstX = mappedBounds.width();
        float dstY = mappedBounds.height();

        mappedBounds.set(bounds);
        m.mapRect(mappedBounds);

        // midpoint in left or right edge in screen space
        float ptx = mappedBounds.centerX();
        // The centre is read before out is written, because draw and hitTest pass mappedBounds
        // itself as out.
        float pty = mappedBounds.centerY();

        float xdiff = 0;
        float ydiff = 0;

        int sgn = 0;

        if (edge == Gravity.LEFT || edge == Gravity.RIGHT) {
            sgn = 1;
        }

        // When checkDrawableSize is false, a top/bottom handle takes the full mapped edge length
        // as its width and a left/right handle as its height; the other side, and both sides when
        // drawing, use the drawable's intrinsic size.
        float w = !checkDrawableSize && sgn == 0 ? mappedBounds.width() : getWidth(pressed);

        xdiff = w / 2;
        float h = !checkDrawableSize && sgn != 0 ? mappedBounds.height() : getHeight(pressed);
        ydiff = h / 2;

        out.set(-xdiff, -ydiff, xdiff, ydiff);
        out.offset(ptx, pty);

        // shift the hit rect out by the offset
        if (edge == Gravity.LEFT) {
            xdiff = dstX;
        } else if (edge == Gravity.RIGHT) {
            xdiff = -dstX;
        } else {
            xdiff = 0;
        }

        if (edge == Gravity.TOP) {
            ydiff = dstY;
        } else if (edge == Gravity.BOTTOM) {
            ydiff = -dstY;
        } else {
            ydiff = 0;
        }
        out.offset(xdiff, ydiff);
        return out;
    }

    private Drawable getDrawable(boolean pressed) {
        Drawable drawable = pressed ? handleDrawable : normalDrawable;

        // All handles share the same two drawable instances, so the level is set on every call
        // before measuring or drawing: 1 for left/right, 2500 for top/bottom, within Drawable's
        // 0–10000 range.
        int level = 2500;

        if (edge == Gravity.LEFT || edge == Gravity.RIGHT) {
            level = 1;
        }

        drawable.setLevel(level);
        return drawable;
    }

    /**
     * Edges on the outer border of the unit square get no handle, so a clip (0, 0, 0.5, 1) yields
     * only a RIGHT handle at (0.5, 0.5).
     */
    public static void addHandles(ArrayList<EdgeHandle> handles, RectF bounds, Drawable n, Drawable p, int flags) {
        if (bounds.left > 0)
            handles.add(new EdgeHandle(Gravity.LEFT, bounds.left, bounds.centerY(), n, p, flags));
        if (bounds.right < 1)
            handles.add(new EdgeHandle(Gravity.RIGHT, bounds.right, bounds.centerY(), n, p, flags));
        if (bounds.top > 0)
            handles.add(new EdgeHandle(Gravity.TOP, bounds.centerX(), bounds.top, n, p, flags));
        if (bounds.bottom < 1)
            handles.add(new EdgeHandle(Gravity.BOTTOM, bounds.centerX(), bounds.bottom, n, p, flags));
    }

    private int getWidth(boolean pressed) {
        return getDrawable(pressed).getIntrinsicWidth();
    }

    private int getHeight(boolean pressed) {
        return getDrawable(pressed).getIntrinsicHeight();
    }

    public void draw(Canvas canvas, Matrix m, float[] point, boolean pressed, ClipParams clipParameters) {
        RectF r = computeBounds(m, point, mappedBounds, pressed, true, clipParameters);
        Drawable drawable = getDrawable(pressed);

        // Below API 14 the canvas is translated to the rect's corner and the drawable is given
        // bounds at the origin; save and restore keep that translation from reaching later
        // handles.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            canvas.save();
            canvas.translate(r.left, r.top);
            r.offsetTo(0, 0);
        }

        // The casts truncate the float screen rect to whole pixels.
        drawable.setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
        drawable.invalidateSelf();
        drawable.draw(canvas);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            canvas.restore();
        }
    }

    /**
     * True when the rect built by StickersImageView.edgeRectForGravity from these bounds and edge
     * contains the midpoint of the snap's side named by its gravity; a null snap or any other
     * gravity gives false.
     */
    public boolean matchesSnap(EdgeConstraint bestSnap) {
        if (bestSnap == null) {
            return false;
        }

        StickersImageView.edgeRectForGravity(bounds, edge, mappedBounds);

        if (bestSnap.gravity == Gravity.LEFT) {
            return mappedBounds.contains(bestSnap.bounds.left, bestSnap.bounds.centerY());
        } else if (bestSnap.gravity == Gravity.RIGHT) {
            return mappedBounds.contains(bestSnap.bounds.right, bestSnap.bounds.centerY());
        } else if (bestSnap.gravity == Gravity.TOP) {
            return mappedBounds.contains(bestSnap.bounds.centerX(), bestSnap.bounds.top);
        } else if (bestSnap.gravity == Gravity.BOTTOM) {
            return mappedBounds.contains(bestSnap.bounds.centerX(), bestSnap.bounds.bottom);
        } else {
            return false;
        }
    }

    /**
     * On a hit, writes the normalized centre of bounds into the caller's array and returns that
     * same array; on a miss it returns null.
     */
    public float[] hitTest(MotionEvent event, Matrix m, float[] point, ClipParams clipParameters) {
        float[] result = null;
        if (computeBounds(m, point, mappedBounds, true, false,
                clipParameters).contains(event.getX(), event.getY())) {
            result = point;
            result[0] = bounds.centerX();
            result[1] = bounds.centerY();
        }

        return result;
    }

    /**
     * Handles are equal when edge and bounds match, which lets StickerHandles drop duplicates
     * through a HashSet.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EdgeHandle)) return false;

        EdgeHandle that = (EdgeHandle) o;

        if (edge != that.edge) return false;
        if (bounds != null ? !AppUtils.rectEquals(bounds, that.bounds) : that.bounds != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = edge;
        result = 31 * result + (bounds != null ? bounds.hashCode() : 0);
        return result;
    }
}
