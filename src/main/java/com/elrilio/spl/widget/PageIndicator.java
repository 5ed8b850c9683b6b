/*
 * Draws a row of page dots near the bottom of a drawing area, one dot per item reported by a
 * PageIndicatorDataSource. The current index is drawn as a full-radius dot with the selected paint
 * and the others as half-radius dots with the unselected paint. The owner calls drawDots with the
 * area size. setCurrentIndex reports each real change back through the data source's onChanged.
 */
package com.elrilio.spl.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

public class PageIndicator
{
    private final Paint unselectedPaint;
    private final Paint selectedPaint;
    private boolean centered;
    private PageIndicatorDataSource dataSource;
    private float dotRadius;
    private int currentIndex;
    private int size;
    private int bottomMargin;
    
    /**
     * Unit 1 in applyDimension is dip, so dotRadius and size come from 4 dp and 18 dp; on a
     * density-2 screen that is 8 px and 36 px. dotRadius is set before setSize because the margin
     * depends on it.
     */
    public PageIndicator(final Context context) {
        this.unselectedPaint = new Paint(1);
        this.selectedPaint = new Paint(1);
        this.centered = true;
        final Resources resources = context.getResources();
        this.unselectedPaint.setStyle(Paint.Style.FILL);
        this.unselectedPaint.setColor(872415231);
        this.selectedPaint.setStyle(Paint.Style.FILL);
        this.selectedPaint.setColor(-1308392708);
        this.dotRadius = TypedValue.applyDimension(1, 4.0f, resources.getDisplayMetrics());
        final float size = TypedValue.applyDimension(1, 18.0f, resources.getDisplayMetrics());
        this.setSize((int)size);
    }
    
    private void notifyDataSetChanged() {
        if (this.dataSource != null) {
            this.dataSource.onChanged();
        }
    }
    
    public int getSize() {
        return this.size;
    }
    
    /**
     * bottomMargin is derived from size and the current dotRadius, e.g. size 36 and radius 8 give
     * 18 + 8 = 26 px.
     */
    public void setSize(final int size) {
        this.size = size;
        this.bottomMargin = (int)(this.size / 2 + this.dotRadius);
    }
    
    /**
     * Draws nothing without a data source or with fewer than two items. An index past the end is
     * clamped to the last item and this frame is skipped.
     */
    protected void drawDots(final Canvas canvas, final int width, final int height) {
        if (this.dataSource == null) {
            return;
        }
        final int count = this.dataSource.getCount();
        if (count < 2) {
            return;
        }
        if (this.currentIndex >= count) {
            this.setCurrentIndex(count - 1);
            return;
        }
        final int top = height - this.bottomMargin;
        // With more than 20 dots the step shrinks, e.g. from 24 px to 20 px at radius 8.
        final float spacing = this.dotRadius * ((count > 20) ? 2.5f : 3.0f);
        final float centerY = top + this.dotRadius;
        float startX = 0.0f + this.dotRadius;
        if (this.centered) {
            // Centering shifts the row left by half its total length, e.g. width 400, 5 dots at
            // step 24 and radius 8 give startX = 8 + 200 - 60 = 148.
            startX += (width - 0.0f - 0.0f) / 2.0f - count * spacing / 2.0f;
        }
        final float smallRadius = this.dotRadius * 0.5f;
        for (int i = 0; i < count; ++i) {
            if (this.currentIndex != i) {
                final float x = i * spacing + startX;
                // Unselected dots are skipped when their paint is fully transparent.
                if (this.unselectedPaint.getAlpha() > 0) {
                    canvas.drawCircle(x, centerY, smallRadius, this.unselectedPaint);
                }
            }
        }
        // The loop skips this index, so the selected dot is drawn only once, at the full radius.
        canvas.drawCircle(startX + this.currentIndex * spacing, centerY, this.dotRadius, this.selectedPaint);
    }
    
    public void setDataSource(final PageIndicatorDataSource dataSource) {
        if (this.dataSource != dataSource) {
            this.dataSource = dataSource;
        }
    }
    
    /**
     * Only a changed value calls onChanged, so repeating the same index, including the clamp in
     * drawDots, does not notify again.
     */
    public void setCurrentIndex(final int currentIndex) {
        if (this.currentIndex != currentIndex) {
            this.currentIndex = currentIndex;
            this.notifyDataSetChanged();
        }
    }
}
