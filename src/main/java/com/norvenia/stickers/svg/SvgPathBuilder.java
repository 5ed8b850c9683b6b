/*
 * Turns the calls SvgPathParser makes into Android path segments and carries the corner-rounding
 * state from one call to the next. The parser calls setCurrentState before each command; relative
 * moves and smoothing read currentX and currentY from there rather than from the Path. moveTo arms
 * a pending start, and each smoothed lineTo leaves a pending corner cubic that the next segment
 * completes. close joins the last pending corner to the recorded start and clears this state.
 */
package com.norvenia.stickers.svg;

import android.graphics.Path;
import android.graphics.PointF;

import com.norvenia.stickers.models.ClipPath;
import com.norvenia.stickers.utils.AppUtils;

/**
 * Path subclass that forwards each segment to an optional ClipPath and, when smoothing is
 * non-zero, rounds corners: every line stops short of its end point and the corner there is
 * bridged by a cubic once the next segment's direction is known.
 */
public class SvgPathBuilder extends Path {
    /**
     * Control points of the pending corner cubic: the shortened end of the last line, then the
     * corner itself.
     */
    float ctrlX1;
    float ctrlY1;
    float ctrlX2;
    float ctrlY2;
    private float smoothing = 0.0f;

    private PointF prevPoint = new PointF();
    private PointF nextPoint = new PointF();
    private PointF resultPoint = new PointF();

    private float currentX = 0.0f;
    private float currentY = 0.0f;

    private float pendingX = 0.0f;
    private float pendingY = 0.0f;
    boolean hasPendingCurve = false;
    boolean pendingMove = false;
    PointF startPoint = null;

    public SvgPathBuilder(ClipPath listener) {
        this.listener = listener;
    }

    private ClipPath listener;

    private void setPendingCurve(float x1, float y1, float x2, float y2) {
        ctrlX1 = x1;
        ctrlY1 = y1;
        ctrlX2 = x2;
        ctrlY2 = y2;
        hasPendingCurve = true;
    }

    /**
     * Aims any pending corner at the current point itself, so the corner cubic ends where the next
     * curve begins.
     */
    public void flushCurve() {
        curveTo(currentX, currentY);
    }

    public void setSmoothing(float d) {
        smoothing = d;
    }

    /**
     * Does nothing while smoothing is 0. After a moveTo, it restarts the subpath at a point moved
     * from the current point toward (x, y) and records it for close. It then ends any pending
     * corner cubic at the point moved the same way, rounding the corner into the new segment.
     */
    public void curveTo(final float x, final float y) {
        if(smoothing != 0) {
            if (pendingMove) {
                prevPoint.set(currentX, currentY);
                nextPoint.set(x, y);
                AppUtils.moveTowards(prevPoint, nextPoint, smoothing, resultPoint);
                startPoint = new PointF(resultPoint.x, resultPoint.y);
                super.moveTo(resultPoint.x, resultPoint.y);
                pendingMove = false;
            }
            if (hasPendingCurve) {
                prevPoint.set(currentX, currentY);
                nextPoint.set(x, y);
                AppUtils.moveTowards(prevPoint, nextPoint, smoothing, resultPoint);
                super.cubicTo(ctrlX1, ctrlY1, ctrlX2, ctrlY2, resultPoint.x, resultPoint.y);
                hasPendingCurve = false;
            }
        }
    }

    public void setCurrentState(float x, float y, float pendingX, float pendingY) {
        currentX = x;
        currentY = y;
        this.pendingX = pendingX;
        this.pendingY = pendingY;
    }

    @Override
    public void close() {
        if (listener != null)
            listener.closePath();
        if (startPoint != null && hasPendingCurve)
            super.cubicTo(ctrlX1, ctrlY1, ctrlX2, ctrlY2, startPoint.x, startPoint.y);
        currentX = currentY = 0.0f;
        hasPendingCurve = pendingMove = false;
        startPoint = null;
        super.close();
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        // The listener gets the unsmoothed segment, starting from the point set by
        // setCurrentState.
        if (listener != null)
            listener.addCurve(currentX, currentY, x1, y1, x2, y2, x3, y3);

        if(smoothing == 0) {
            super.cubicTo(x1, y1, x2, y2, x3, y3);
        } else {
            flushCurve();
            super.cubicTo(x1, y1, x2, y2, x3, y3);
        }
    }

    @Override
    public void lineTo(final float x, final float y) {
        if (listener != null)
            listener.lineTo(x, y);
        if(smoothing == 0) {
            super.lineTo(x, y);
        } else {
            curveTo(x, y);
            prevPoint.set(currentX, currentY);
            nextPoint.set(x, y);
            // The line stops short of (x, y), at a point chosen by moveTowards with the smoothing
            // value, and the corner is left as a pending cubic for the next segment.
            AppUtils.moveTowards(nextPoint, prevPoint, smoothing, resultPoint);
            super.lineTo(resultPoint.x, resultPoint.y);
            setPendingCurve(resultPoint.x, resultPoint.y, x, y);
        }
    }

    @Override
    public void moveTo(final float x, final float y) {
        if (listener != null)
            listener.moveTo(x, y);
        pendingMove = true;
        super.moveTo(x, y);
    }

    /**
     * @see Path#rLineTo(float, float)
     */
    @Override
    public void rLineTo(float dx, float dy) {
        // Relative to the pen from setCurrentState, not to the Path's last point.
        lineTo(currentX + dx, currentY + dy);
    }

    /**
     * @see Path#rMoveTo(float, float)
     */
    @Override
    public void rMoveTo(float dx, float dy) {
        // Like rLineTo, so the hit tester and the smoothing get the new start too.
        moveTo(currentX + dx, currentY + dy);
    }
}
