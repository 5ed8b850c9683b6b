/*
 * TextView that draws its text through a TextStyle instead of the normal TextView rendering:
 * onDraw builds the outline of the text with the view's paint, centers its bounds in the view and
 * hands both to the style.
 */
package com.norvenia.stickers_collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvenia.stickers.models.TextStyle;

public class TextStylePreView  extends TextView {

	private TextStyle textStyle = TextStyle.createDefault();
	private Path path = new Path();
	private RectF bounds = new RectF();
	
	public TextStylePreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public TextStylePreView(Context context) {
		super(context);
	}
	public TextStylePreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TextStyle getTextStyle(){
		return textStyle;
	}
	
	   @Override
	    protected void onDraw(Canvas canvas) {
	        Paint paint = getPaint();
	        String text = getText().toString();
	        path.reset();
	        // The path is built at the origin only to measure the text; offsetTo then moves the
	        // bounds so they sit centered in the view. super.onDraw is not called.
	        paint.getTextPath(text, 0, text.length(), 0, 0, path);
	        path.computeBounds(bounds, true);
	        bounds.offsetTo(getWidth()/2 - bounds.width()/2, getHeight()/2 - bounds.height()/2);
	        
	        textStyle.draw(getContext(), canvas, text, bounds, paint);
	    }
	
	public void setTextStyle(TextStyle textStyle) {
		this.textStyle = textStyle;
		// The new style is applied to the view at once, besides being used by later draws.
		this.textStyle.apply(this);
	}
}
