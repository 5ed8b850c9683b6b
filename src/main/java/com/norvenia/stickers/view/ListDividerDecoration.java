/*
 * Draws a one-line divider under every attached child of a RecyclerView. It also reserves one
 * pixel below each item.
 */
package com.norvenia.stickers.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only the space reserved below each item, in pixels; the drawn line is 1 dp wide, so on dense
     * screens it spreads beyond this gap.
     */
    private int dividerHeight = 1;
    private int leftOffset = 0;
    private int dividerColor = 0xffdadada;

    private Paint paint;

    public ListDividerDecoration() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(dividerColor);
        // The stroke is centred on the line's y, so half of it falls inside the child above.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, Resources.getSystem().getDisplayMetrics()));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The line spans the list's inner width, minus leftOffset on the left.
        final int left = parent.getPaddingLeft() + leftOffset;
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Uses the child's laid-out bottom, so a divider does not follow a child's translation
            // during animations.
            final int top = child.getBottom() + params.bottomMargin;

            c.drawLine(left, top, right, top, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same offset, the last one included.
        outRect.bottom = dividerHeight;
    }

}
