/*
 * Seek bar drawn as a two-way control around its midpoint: it hides the stock progress drawable,
 * draws a shadow track across the padded width, and fills an accent bar from the view center
 * toward the current progress. Progress 50 is treated as neutral and 100 as the full range,
 * whatever the bar's max. The thumb is drawn last by the superclass.
 */
package com.norvenia.stickers_collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.norvenia.photo_collada.R;

public class CustomSeekBar extends AppCompatSeekBar
{
    private RectF progressRect = new RectF();
    private Paint basePaint;
    private Paint progressPaint;
    private float trackHeight;
    private Drawable shadowDrawable;
    private int shadowHeight;

    public CustomSeekBar(Context context)
    {
        super(context);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        basePaint = new Paint();
        basePaint.setColor(Color.GRAY);
        progressPaint = new Paint();
        progressPaint.setColor(getResources().getColor(R.color.stckr_accent));
        trackHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        shadowDrawable = getResources().getDrawable(R.drawable.scrubber_secondary_shadow);
        shadowHeight = shadowDrawable.getIntrinsicHeight();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        if (getProgressDrawable() != null)
        {
            // Alpha 0 hides the stock progress fill on every draw, so only the custom bar shows.
            getProgressDrawable().setAlpha(0);
        }
        int horizontalPadding = getPaddingLeft() + getPaddingRight();

        // The shadow is centered vertically, its height from the drawable's intrinsic height.
        shadowDrawable.setBounds(0 + getPaddingLeft(), getHeight() / 2 - (shadowHeight / 2), getWidth() - getPaddingRight(), getHeight() / 2 + (shadowHeight / 2));
        shadowDrawable.draw(canvas);

        if (getProgress() > 50)
        {
            // Width 300 with 20 px padding on each side gives a 260 px track; progress 75 fills
            // from x 150 to 25 * 260 / 100 + 150 = 215. The bar starts at the view center, not the
            // padded center.
            this.progressRect.set(getWidth() / 2f, getHeight() / 2f - trackHeight / 2, (getProgress() - 50f) * (getWidth() - horizontalPadding) / 100f + getWidth() / 2f, getHeight() / 2f + trackHeight / 2);
            canvas.drawRect(progressRect, progressPaint);
        }
        else if (getProgress() < 50)
        {
            this.progressRect.set(getWidth() / 2f - (50f - getProgress()) * (getWidth() - horizontalPadding) / 100f, getHeight() / 2f - trackHeight / 2, getWidth() / 2f, getHeight() / 2f + trackHeight / 2);
            canvas.drawRect(progressRect, progressPaint);
        }

        // Drawn last so the thumb sits above the custom track.
        super.onDraw(canvas);
    }
}
