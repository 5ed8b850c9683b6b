/*
 * Tracks a single finger around a stored pivot and reports scale, rotation and focus to a
 * TransformGestureListener through begin, change and end calls. A gesture starts only on
 * ACTION_DOWN with a pivot set and a single pointer, and only if the listener accepts it. After
 * each accepted change the start point moves to the current one, so every step reports the change
 * since the last accepted step. The pivot must therefore be set before the down event arrives.
 */
package com.norvenia.stickers.utils;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * One-finger scale and rotate about a pivot (the focused sticker's centre, set when the finger
 * goes down on the scale corner). The finger and a virtual pointer mirrored through the pivot act
 * as the two pointers of a pinch: the scale factor is the change of their distance, the rotation the
 * change of their angle, and the focus their midpoint, the pivot itself, so the sticker turns and
 * grows in place. Within touchRadius of the pivot the steps are skipped, since angle and scale
 * would jump there.
 */
public class MoveGestureDetector implements DimensionsProvider {

    private final TransformGestureListener listener;
    /**
     * Held as a private copy, so later changes to the caller's point do not move it.
     */
    private PointF pivot;
    /**
     * Zero by default; then only a touch exactly on the pivot is excluded.
     */
    private float touchRadius;
    private boolean inProgress;
    private float startX;
    private float startY;
    private float currentX;
    private float currentY;

    public MoveGestureDetector(Context context, TransformGestureListener listener) {
        this.listener = listener;
    }

    public void setTouchRadius(float radius) {
        this.touchRadius = radius;
    }

    /** null clears the pivot and ends a gesture in progress with the next event. */
    public void setPivot(PointF p) {
        pivot = p == null ? null : new PointF(p.x, p.y);
    }

    public boolean hasPivot() {
        return pivot != null;
    }

    /** The virtual second pointer: the current finger position mirrored through the pivot. */
    public PointF getPivot() {
        // Example: pivot (100, 100) and current finger (130, 90) give (70, 110).
        return pivot == null ? null : new PointF(2 * pivot.x - currentX, 2 * pivot.y - currentY);
    }

    /** The virtual second pointer for this event: its finger mirrored through the pivot. */
    public PointF pivotFor(MotionEvent event) {
        return pivot == null ? null : new PointF(2 * pivot.x - event.getX(), 2 * pivot.y - event.getY());
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A second finger or a cleared pivot ends any gesture in progress, and the event is not
        // consumed.
        if (pivot == null || event.getPointerCount() > 1) {
            end();
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A down event without a preceding up first closes the previous gesture, so a
                // gesture left open is ended before the next one begins.
                end();
                startX = currentX = event.getX();
                startY = currentY = event.getY();
                inProgress = listener.onGestureBegin(this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    currentX = event.getX();
                    currentY = event.getY();
                    // Both points must lie outside touchRadius. When the listener rejects a step,
                    // start stays where it was and the next step is measured from that older
                    // point, so the movement adds up.
                    if (distance(startX, startY) > touchRadius && distance(currentX, currentY) > touchRadius
                            && listener.onGestureChange(this)) {
                        startX = currentX;
                        startY = currentY;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                end();
                break;
        }
        // True while a gesture runs, so the caller keeps sending its events here.
        return inProgress;
    }

    private void end() {
        if (inProgress) {
            inProgress = false;
            listener.onGestureEnd(this);
        }
    }

    private float distance(float x, float y) {
        return (float) Math.hypot(x - pivot.x, y - pivot.y);
    }

    @Override
    public float getScaleFactor() {
        // Example: a start 100 px from the pivot and a current point 150 px away give 1.5. A start
        // on the pivot itself gives 1 instead of dividing by zero.
        float start = distance(startX, startY);
        return start > 0 ? distance(currentX, currentY) / start : 1;
    }

    @Override
    public float getFocusX() {
        return pivot.x;
    }

    @Override
    public float getFocusY() {
        return pivot.y;
    }

    @Override
    public double getRotationDegrees() {
        double deg = Math.toDegrees(Math.atan2(currentY - pivot.y, currentX - pivot.x)
                - Math.atan2(startY - pivot.y, startX - pivot.x));
        // Wraps the result into (-180, 180]: moving from 170° to -170° gives a raw -340°, which
        // becomes 20°.
        if (deg > 180) {
            deg -= 360;
        } else if (deg <= -180) {
            deg += 360;
        }
        return deg;
    }
}
