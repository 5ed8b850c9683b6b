/*
 * Preview of an aspect ratio: fits a box of the current ratio into the padded view area, draws a
 * background drawable in it, outlines the cells of a RectSplit and writes the ratio label in the
 * middle. setRatio and setAspectRatio store the ratio, request a new measure and call layoutCells,
 * which computes contentBounds and cellRects. onSizeChanged repeats that layout with the new size
 * and rescales the text, and onDraw only reads the results. Width measurement also depends on the
 * ratio, so a ratio change needs both a new layout and a new cell split.
 */
package com.norvenia.stickers_collage.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.models.RectSplit;
import com.norvenia.stickers_collage.model.AspectRatio;

import java.util.ArrayList;

public class CollageLayoutView extends View {

    /**
     * Shared by every instance and loaded lazily, so the font family string is resolved at most
     * once per process.
     */
    private static volatile Typeface typeface;
    private final Paint borderPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint textPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Drawable ratioDrawable;
    private float aspectRatio;
    private RectSplit cell;
    private ArrayList<RectF> cellRects = new ArrayList<>();
    private AspectRatio ratio;
    private int gravity = Gravity.CENTER;
    private Rect contentBounds = new Rect();
    private RectF scaledRect = new RectF();
    private RectF viewRect = new RectF();
    private Matrix fitMatrix = new Matrix();

    public CollageLayoutView(Context context) {
        super(context);
        initPaints();
    }

    public CollageLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CollageLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Below Jelly Bean the platform default is returned and nothing is cached; otherwise the
     * typeface is created from the font family name in a string resource on the first call.
     */
    private static Typeface loadTypeface(final Resources res) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return Typeface.DEFAULT;
        }
        if (typeface == null) {
            typeface = Typeface.create(res.getString(R.string.stckr_main_font_family), Typeface.NORMAL);
        }
        return typeface;
    }

    private void initPaints()
    {
        setRatioDrawable(R.drawable.ratio);

        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);

        textPaint.setColor(Color.WHITE);
        // Initial 8 dp size only; onSizeChanged replaces it with one seventh of the view height.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setTypeface(loadTypeface(getResources()));
    }

    /**
     * Maps a rectangle aspectRatio wide and 1 tall into the padded view with CENTER fit. For
     * example, a 200x100 view with no padding and ratio 0.5 scales it by 100 to 50x100, centered,
     * giving contentBounds (75, 0, 125, 100).
     */
    private void layoutCells() {
        // Zero or a negative ratio means no ratio is set yet; bounds and cells keep their previous
        // values.
        if (aspectRatio <= 0) return;

        viewRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        scaledRect.set(0, 0, aspectRatio, 1);

        fitMatrix.reset();
        fitMatrix.setRectToRect(scaledRect, viewRect, Matrix.ScaleToFit.CENTER);
        fitMatrix.mapRect(scaledRect);
        scaledRect.round(contentBounds);

        // Only Gravity.BOTTOM moves the box, shifting contentBounds down by the gap between its
        // top and the top padding; the cell split below still uses scaledRect.
        switch (gravity) {
            case Gravity.BOTTOM:
                contentBounds.offset(0, contentBounds.top - getPaddingTop());
        }
        // The float scaledRect is split rather than the rounded bounds; a null cell leaves the
        // previous outlines in place.
        if (cell != null) {
            cellRects.clear();
            cell.splitRect(scaledRect, cellRects);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (aspectRatio <= 0) return;

        // ratioDrawable is set in every constructor through initPaints, so it is non-null here
        // unless a caller passes null.
        ratioDrawable.setBounds(contentBounds);
        ratioDrawable.draw(canvas);

        for (RectF rect : cellRects) {
            canvas.drawRect(rect, borderPaint);
        }

        if (ratio != null)
        {
            final int x = contentBounds.centerX();

            // Ascent is negative, so subtracting half of descent plus ascent centers the glyphs
            // vertically: centerY 50, ascent -20, descent 5 gives a baseline of 57.
            final int y = (int) (contentBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2);
            final String ratioStr = ratio.toString();
            final int idx = ratioStr.indexOf('\n');
            // A label splits into two lines only when the newline is present and not the last
            // character; the lines sit half a text size above and below the centered baseline.
            if (idx != -1 && idx < ratioStr.length() - 1) {
                final String s1 = ratioStr.substring(0, idx);
                final String s2 = ratioStr.substring(idx + 1);
                final float height = textPaint.getTextSize();
                canvas.drawText(s1, x, y - (height / 2), textPaint);
                canvas.drawText(s2, x, y + (height / 2), textPaint);
            } else {
                canvas.drawText(ratioStr, x, y, textPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int desiredWidth = getSuggestedMinimumWidth();
        final int desiredHeight = getSuggestedMinimumHeight();
        int w = getDefaultSize(desiredWidth, widthMeasureSpec);
        final int height = getDefaultSize(desiredHeight, heightMeasureSpec);
        // When the width spec resolves to zero, the width is derived from the height: height 100,
        // no padding and ratio 0.5 give width 50. Ratios of 1 or more, or no ratio, give a square.
        if (w <= 0) {
            if (aspectRatio > 0 && aspectRatio < 1f) {
                // measure only width.
                w = (int)((height - getPaddingTop() - getPaddingBottom()) * aspectRatio)
                        + getPaddingLeft() + getPaddingRight();
            } else {
                w = height;
            }
        }

        setMeasuredDimension(w, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCells();
        // For example, a height of 70 px gives 10 px text.
        int textSize = h / 7;
        textPaint.setTextSize(textSize);
    }

    public void setAspectRatio(float ratio)
    {
        aspectRatio = ratio;
        // The measured width depends on the ratio, so a new measure is requested, and the cells
        // are recomputed right away with the current size.
        requestLayout();
        layoutCells();
    }

    public void setCell(RectSplit cell)
    {
        this.cell = cell;
        layoutCells();
    }

    public void setGravity(int gravity) {
        // No layout is run here; the new gravity applies on the next layoutCells call.
        this.gravity = gravity;
    }

    public void setRatio(AspectRatio ratio)
    {
        this.ratio = ratio;
        if (ratio != null)
        {
            setAspectRatio(ratio.width / ratio.height);
        }
        else
        {
            // A null ratio empties the outlines but keeps aspectRatio, so the drawable still
            // draws, now without a label.
            cellRects.clear();
        }
    }

    public void setRatioDrawable(int drawableId)
    {
        setRatioDrawable(getResources().getDrawable(drawableId));
    }

    public void setRatioDrawable(Drawable ratioDrawable)
    {
        this.ratioDrawable = ratioDrawable;
        invalidate();
    }

    public void setTextColor(int color)
    {
        // No invalidate is called; the new color appears on the next draw.
        textPaint.setColor(color);
    }

}
