/*
 * Seek bar that draws a short vertical white tick at the position of a default value, placed
 * proportionally across the padded track after the normal bar is drawn. The value starts at 0, so
 * the tick sits at the left padding edge until setDefaultValue is called.
 */
package com.norvenia.stickers_collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.TypedValue;

public class DefaultMarkerSeekBar extends AppCompatSeekBar
{
    private Paint markerPaint;
    private int defaultValue;
    private float markerStrokeWidth;
    private float markerHeight;

    public DefaultMarkerSeekBar(Context context)
    {
        super(context);
        init();
    }

    public DefaultMarkerSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DefaultMarkerSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        markerStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // The tick is 12 dp tall and 2 dp thick, centered on the view's vertical middle.
        markerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        markerPaint = new Paint();
        markerPaint.setColor(Color.WHITE);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(markerStrokeWidth);
    }


    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        // The super call comes first, so the tick is drawn over the track and thumb.
        super.onDraw(canvas);

        float upY = getHeight() / 2f - markerHeight / 2;
        float downY = getHeight() / 2f + markerHeight / 2;

        float horizontalPadding = getPaddingLeft() + getPaddingRight();
        // Float math from the float padding keeps the position fractional: width 220, padding 10
        // each side, max 100 and value 50 give 200 * 50 / 100 + 10 = 110.
        float xMarker = (getWidth() - horizontalPadding) * defaultValue / getMax() + getPaddingLeft();
        canvas.drawLine(xMarker, upY, xMarker, downY, markerPaint);
    }

    public void setDefaultValue(int defaultValue)
    {
        // No invalidate is called; the tick moves on the next redraw.
        this.defaultValue = defaultValue;
    }
}
