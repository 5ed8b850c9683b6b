/*
 * Drawable that plays a one-shot animation of the tile shape over 1200 ms. start records the start
 * time and run invalidates and reschedules itself every 16 ms; each draw turns elapsed time into
 * progress, passes it through a linear interpolator to TileShape, and calls stop once progress
 * reaches 1, which ends the rescheduling.
 */
package com.norvenia.stickers_collage.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ShapeDrawable;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class TileSpinnerDrawable extends ShapeDrawable implements Animatable, Runnable
{
    private final Interpolator interpolator = new LinearInterpolator();

    private long startTime = 0;
    private boolean running = false;
    private float progress = 1;

    public TileSpinnerDrawable(Resources res)
    {
        super(new TileShape());

        final float intrinsicWidth = 640;
        final float intrinsicHeight = 640;

        setIntrinsicWidth((int) intrinsicWidth);
        setIntrinsicHeight((int) intrinsicHeight);

        // The shape is resized to the same 640x640 intrinsic size.
        getTileShape().resize(intrinsicWidth, intrinsicHeight);
    }

    private TileShape getTileShape()
    {
        return (TileShape) getShape();
    }

    private float currentProgress()
    {
        float progress = this.progress;

        if(isRunning())
        {
            // Elapsed time over 1200 ms: 600 ms gives 0.5. The stored progress keeps the last
            // value after stopping.
            progress = (AnimationUtils.currentAnimationTimeMillis() - startTime) / 1200f;
            if(progress >= 1)
            {
                stop();
            }
            this.progress = progress;
        }

        // The last frame can overshoot, for example 1.01, so the value is capped at 1.
        return Math.min(1, progress);
    }

    public void reset()
    {
        // Does not stop a running animation; when idle, later draws show every tile at alpha 0
        // until started again.
        progress = 0;
    }

    public void restart()
    {
        // Same as start, so it has no effect while already running.
        start();
    }

    @Override
    public void draw(Canvas canvas)
    {
        float progress = currentProgress();
        getTileShape().setProgress(interpolator.getInterpolation(progress));
        super.draw(canvas);
    }

    @Override
    public boolean isRunning()
    {
        return running;
    }

    @Override
    public void run()
    {
        invalidateSelf();
        // Each frame posts the next one 16 ms later; the loop ends only when stop unschedules this
        // runnable.
        scheduleSelf(this, AnimationUtils.currentAnimationTimeMillis() + 16);
    }

    @Override
    public void start()
    {
        // A second start while running is ignored, so the start time is not reset.
        if(!isRunning())
        {
            running = true;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            run();
        }
    }

    @Override
    public void stop()
    {
        if(isRunning())
        {
            unscheduleSelf(this);
            running = false;
        }
    }
}
