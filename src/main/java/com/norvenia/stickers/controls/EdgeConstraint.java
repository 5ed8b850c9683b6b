/*
 * Ties one edge of a sticker's clip bounds, chosen by a Gravity side, to drag input. clampX and
 * clampY keep the moved edge at least minGap from the opposite edge, and setEdge writes the chosen
 * coordinate into the shared bounds and pushes them to the sticker.
 */
package com.norvenia.stickers.controls;

import android.graphics.RectF;
import android.view.Gravity;

import com.norvenia.stickers.utils.DisplayUtils;

class EdgeConstraint
{
	private final float minGap;
	public StickerDrawable sticker;
	public RectF bounds;
	public int gravity;
	EdgeConstraint( StickerDrawable sticker, RectF bounds, int anchor_gravity )
	{
		// At least 0.09; on small displays 100 / minDisplaySide is larger, for example 500 gives
		// 0.2.
		minGap = Math.max( 0.09f, 100f / DisplayUtils.minDisplaySide );
		this.sticker = sticker;
		this.bounds = bounds;
		this.gravity = anchor_gravity;
	}

	public float getEdgeValue()
	{
		return gravity == Gravity.LEFT ? this.bounds.left : ( gravity == Gravity.RIGHT ? this.bounds.right : gravity == Gravity.TOP ? this.bounds.top :gravity == Gravity.BOTTOM ? this.bounds.bottom : 0 );
	}

	public float clampX( float x )
	{
		// Example: with right 0.5 and minGap 0.1, x 0.45 becomes 0.4.
		if( this.gravity == Gravity.LEFT && ( this.bounds.right - x ) < minGap )
			x =  this.bounds.right - minGap;
		else if( this.gravity == Gravity.RIGHT && ( x - this.bounds.left ) < minGap )
			x = this.bounds.left + minGap;
		return x;
	}
	public float clampY( float y )
	{
		if( this.gravity == Gravity.TOP && ( this.bounds.bottom - y ) < minGap )
			y = this.bounds.bottom - minGap;
		else if( this.gravity == Gravity.BOTTOM && (y - this.bounds.top ) < minGap )
			y = this.bounds.top + minGap;
		return y;
	}

	public void setEdge( float x, float y )
	{
		if( this.gravity == Gravity.LEFT )
			this.bounds.left = x;
		else if( this.gravity == Gravity.RIGHT )
			this.bounds.right = x;
		else if( this.gravity == Gravity.TOP )
			this.bounds.top = y;
		else if( this.gravity == Gravity.BOTTOM )
			this.bounds.bottom = y;

		// setEdge does no clamping itself; values go straight into bounds.
		this.sticker.setClipBounds( this.bounds );
	}
}
