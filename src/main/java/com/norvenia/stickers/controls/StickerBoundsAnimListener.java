/*
 * On each animation frame, reads the animated l, t, r and b values and applies them to the sticker
 * through setRectChanged.
 */
package com.norvenia.stickers.controls;

import android.animation.ValueAnimator;

class StickerBoundsAnimListener implements ValueAnimator.AnimatorUpdateListener
{
	final StickerDrawable drawable;

	StickerBoundsAnimListener( StickerDrawable drawable )
	{
		this.drawable = drawable;
	}


	@Override
	public void onAnimationUpdate( ValueAnimator va )
	{
		// The animator must carry float values under exactly these names; a missing name yields
		// null and the cast throws.
		final float animatedValueL = ( float ) va.getAnimatedValue( "l" );
		final float animatedValueT = ( float ) va.getAnimatedValue( "t" );
		final float animatedValueR = ( float ) va.getAnimatedValue( "r" );
		final float animatedValueB = ( float ) va.getAnimatedValue( "b" );
		drawable.setRectChanged( animatedValueL, animatedValueT, animatedValueR, animatedValueB );
	}
}
