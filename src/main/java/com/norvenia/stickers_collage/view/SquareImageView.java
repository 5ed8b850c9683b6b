/*
 * ImageView whose measured height always equals its measured width.
 */
package com.norvenia.stickers_collage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    
    
	public SquareImageView(Context context) {
        super(context);
    }
    
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // When both sides are positive the smaller wins, so 300x500 becomes 300x300; otherwise, if
        // width is not larger, height is used, so 0x400 becomes 400x400, and width 500 with height
        // 0 stays 500x500.
        if(width >0 && height > 0)
        	width = Math.min(width, height);
        else if(width <= height)
        	width = height;
        
        setMeasuredDimension(width, width);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	// Passes the new width as the height too.
    	super.onSizeChanged(w, w, oldw, oldh);
    }

}
