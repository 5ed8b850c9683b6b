/*
 * Builds and serves the edge handles for a layout of clips in normalized coordinates.
 * updateHandles has to run whenever the clips change: it creates handles for interior edges,
 * stretches each one along neighbouring clip edges on the same line, then drops duplicates. draw
 * and findTouchedPoint then walk that list and pass one shared point buffer to every handle.
 */
package com.norvenia.stickers.controls;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;

import com.norvenia.stickers.DrawableRes;
import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.models.ClipParams;

import java.util.ArrayList;
import java.util.HashSet;

/*package*/ class StickerHandles {
    ArrayList<EdgeHandle> handles = new ArrayList<EdgeHandle>();
    /**
     * findTouchedPoint returns this array itself, so its contents change on the next hit and
     * callers must copy them to keep them.
     */
    final float[] point = new float[2];

    private Drawable moveDrawable;
    private Drawable pressedDrawable;

    /**
     * Both drawables are loaded once and passed to every handle.
     */
    public StickerHandles(Resources res) {
        moveDrawable = res.getDrawable(DrawableRes.stckr_move_control_rotated);
        pressedDrawable = res.getDrawable(DrawableRes.stckr_move_control_pressed_rotated);
    }

    final void updateHandles(ArrayList<Clip> clips) {
        handles.clear();
        for (Clip clip : clips) {
            RectF frame = clip.getBounds();
            EdgeHandle.addHandles(handles, frame, moveDrawable, pressedDrawable, 0);
        }

        // Stretch each handle along the clip edges lying on the same line, so that handles of a shared edge coincide.
        for (EdgeHandle handle : handles) {
            // A window of ±0.04 around the handle's centre decides which clip edges count as lying
            // on the same line.
            float targetLeft = handle.bounds.centerX() - 0.04F;
            float targetRight = handle.bounds.centerX() + 0.04F;
            float targetTop = handle.bounds.centerY() - 0.04F;
            float targetBottom = handle.bounds.centerY() + 0.04F;
            RectF r1 = handle.bounds;
            // Stays 0 until the first match fixes the orientation: CLIP_HORIZONTAL then allows
            // only left/right matches and the handle grows vertically, while CLIP_VERTICAL allows
            // only top/bottom matches and it grows horizontally.
            int snapped = 0;
            for (int j = 0; j < clips.size(); j++) {
                Clip clip = clips.get(j);
                RectF r2 = clip.getBounds();
                int edge;
                found:
                {
                    // Edges at 0 or 1 lie on the outer border and are skipped; a matching edge
                    // must also pass the exceedsByTolerance checks both ways between the two
                    // rects' spans.
                    if (r2.left != 0 && r2.left > targetLeft && r2.left < targetRight && snapped != Gravity.CLIP_VERTICAL) {
                        edge = Gravity.LEFT;
                        if (StickersImageView.exceedsByTolerance(
r1.bottom, r2.top) && StickersImageView.exceedsByTolerance(
r2.bottom, r1.top)) {
                            break found;
                        }
                    }
                    if (r2.right != 1 && r2.right > targetLeft && r2.right < targetRight && snapped != Gravity.CLIP_VERTICAL) {
                        edge = Gravity.RIGHT;
                        if (StickersImageView.exceedsByTolerance(
r1.bottom, r2.top) && StickersImageView.exceedsByTolerance(
r2.bottom, r1.top)) {
                            break found;
                        }
                    }
                    if (r2.top != 0 && r2.top > targetTop && r2.top < targetBottom && snapped != Gravity.CLIP_HORIZONTAL) {
                        edge = Gravity.TOP;
                        if (StickersImageView.exceedsByTolerance(
r1.right, r2.left) && StickersImageView.exceedsByTolerance(
r2.right, r1.left)) {
                            break found;
                        }
                    }
                    if (r2.bottom != 1 && r2.bottom > targetTop && r2.bottom < targetBottom && snapped != Gravity.CLIP_HORIZONTAL) {
                        edge = Gravity.BOTTOM;
                        if (StickersImageView.exceedsByTolerance(
r1.right, r2.left) && StickersImageView.exceedsByTolerance(
r2.right, r1.left)) {
                            break found;
                        }
                    }
                    // Handle doesn't touch anything
                    continue;
                }

                if ((snapped == 0) && (edge != Gravity.LEFT && edge != Gravity.RIGHT)) {
                    snapped = Gravity.CLIP_VERTICAL;
                } else if ((snapped == 0) && (edge == Gravity.LEFT || edge == Gravity.RIGHT)) {
                    snapped = Gravity.CLIP_HORIZONTAL;
                }

                // Example: clip (0.5, 0, 1, 0.5) gives a zero-size LEFT handle at (0.5, 0.25); if
                // its own left edge passes the checks, the handle grows to top 0, bottom 0.5, and
                // a clip (0, 0, 0.5, 1) whose right edge matches then extends bottom to 1.
                if (snapped == Gravity.CLIP_HORIZONTAL) {
                    // A rescan starts only when the span strictly grows, and it can grow no
                    // further than the clips' own coordinates allow, so the loop ends.
                    if (r2.top < r1.top || r2.bottom > r1.bottom) {
                        r1.top = Math.min(r1.top, r2.top);
                        r1.bottom = Math.max(r1.bottom, r2.bottom);
                        // start over since the bounds of the frame has changed
                        j = -1;
                    }
                } else {
                    if (r2.left < r1.left || r2.right > r1.right) {
                        r1.left = Math.min(r1.left, r2.left);
                        r1.right = Math.max(r1.right, r2.right);
                        // start over since the bounds of the frame has changed
                        j = -1;
                    }
                }
            }
        }

        // de-dupe the handles
        HashSet<EdgeHandle> unique = new HashSet<EdgeHandle>();
        // Equality uses edge and bounds, which stay fixed from here on; the rebuilt list follows
        // HashSet iteration order, not creation order.
        unique.addAll(handles);
        handles.clear();
        handles.addAll(unique);
    }

    public void draw(Canvas canvas, Matrix matrix, EdgeConstraint bestSnap, ClipParams clipParams) {
        for (EdgeHandle handle : handles) {
            // A handle is drawn pressed when its edge rect holds the midpoint of the best snap's
            // matching side.
            boolean pressed = handle.matchesSnap(bestSnap);
            handle.draw(canvas, matrix, point, pressed, clipParams);
        }
    }

    public float[] findTouchedPoint(MotionEvent event, Matrix matrix, ClipParams clipParams) {
        float[] touched = null;
        // The first hit in list order wins; with no handles or no hit the result is null.
        for (EdgeHandle h : handles) {
            touched = h.hitTest(event, matrix, point, clipParams);
            if (touched != null) {
                return touched;
            }
        }
        return touched;
    }
}
