/*
 * An image view measured as a square whose side comes from the width and height measure specs.
 */
package com.norvenia.stickers.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size proposed by the parent for each axis, before squaring.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // With both sizes positive the smaller wins, e.g. 300×200 gives 200×200. If one is zero,
        // the nonzero one is used, e.g. 0×120 gives 120×120 and 120×0 gives 120×120.
        if (width > 0 && height > 0) {
            width = Math.min(width, height);
        } else if (width <= height) {
            width = height;
        }

        // ImageView's own measuring is skipped, so the drawable's aspect ratio plays no part.
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the width for both dimensions, so the superclass sees square sizes.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
