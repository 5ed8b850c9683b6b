/*
 * Holds a target rect and, if the animation is cancelled, sets the sticker to that rect through
 * setRectChanged, so an interrupted bounds animation still settles there.
 */
package com.norvenia.stickers.controls;

import android.animation.Animator;

import com.norvenia.stickers.utils.AnimatorListenerBase;

class StickerBoundsCancelListener extends AnimatorListenerBase
{
	final StickerDrawable drawable;
	final float left, top, right, bottom;

	StickerBoundsCancelListener( StickerDrawable drawable, float left, float top, float right, float bottom )
	{
		this.drawable = drawable;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}


	@Override
	public void onAnimationCancel( Animator animation )
	{
		drawable.setRectChanged( left, top, right, bottom );
	}
}
