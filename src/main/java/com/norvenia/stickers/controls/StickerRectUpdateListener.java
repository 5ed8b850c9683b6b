/*
 * On each animation frame, copies the animated l, t, r and b values into the sticker's rect.
 */
package com.norvenia.stickers.controls;

import android.animation.ValueAnimator;

class StickerRectUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
	final StickerDrawable drawable;

	StickerRectUpdateListener( StickerDrawable stickerDrawable )
	{
		drawable = stickerDrawable;
	}


	@Override
	public void onAnimationUpdate( ValueAnimator animation )
	{
		final float left = ( float ) animation.getAnimatedValue( "l" );
		final float top = ( float ) animation.getAnimatedValue( "t" );
		final float right = ( float ) animation.getAnimatedValue( "r" );
		final float bottom = ( float ) animation.getAnimatedValue( "b" );
		// Writes rect directly, then marks the change itself with addChanges instead of going
		// through setRectChanged.
		drawable.rect.set( left, top, right, bottom );
		drawable.addChanges( 7 );
	}
}
