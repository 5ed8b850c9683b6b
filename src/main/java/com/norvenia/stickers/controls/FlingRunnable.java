/*
 * Animates a fling with a Scroller bounded to 0..w and 0..h, advancing one step per posted run.
 * Each step maps the previous and current scroller positions through the view matrix, translates
 * the view by their difference and reposts itself while the scroller still yields offsets. cancel
 * forces the scroller to finish, so the next run drops it and stops.
 */
package com.norvenia.stickers.controls;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.Scroller;

/*package*/class FlingRunnable implements Runnable {
    private Scroller scroller;
    final StickersImageView view;
    private int lastX;
    private int lastY;

    public FlingRunnable(StickersImageView view, Context context, int fromX,
                         int fromY, int w, int h, int velocityX, int velocityY) {
        this.view = view;
        lastX = 0;
        lastY = 0;

        scroller = new Scroller(context);

        scroller.fling(fromX, fromY,
                velocityX, velocityY, 0, w, 0, h);
        lastX = fromX;
        lastY = fromY;
    }

    public void cancel() {
        if (scroller != null) {
            scroller.forceFinished(true);
        }
    }

    @Override
    public void run() {
        if (scroller.isFinished()) {
            scroller = null;
            return;
        }

        if (scroller.computeScrollOffset()) {
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();

            {
                float[] point = {lastX, lastY, newX, newY};
                Matrix imageMatrix = view.getViewMatrix(false);
                imageMatrix.mapPoints(point);
                // Previous minus current moves content against the scroller: going from (100, 0)
                // to (110, 0) under an identity matrix gives dx = -10.
                float dx = point[0] - point[2];
                float dy = point[1] - point[3];
                view.onTranslate(dx, dy);
                view.invalidate();
            }

            lastX = newX;
            lastY = newY;

            view.postCompat(this);
        }
    }
}
