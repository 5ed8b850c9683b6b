/*
 * Animator update listener that invalidates the view on every frame, so it redraws with the
 * animation's current values.
 */
package com.norvenia.stickers.controls;

import android.animation.ValueAnimator;

class ViewInvalidateListener implements ValueAnimator.AnimatorUpdateListener
{
	final StickersImageView view;

	ViewInvalidateListener( StickersImageView view )
	{
		this.view = view;
	}

	@Override
	public void onAnimationUpdate( ValueAnimator animation )
	{
		view.invalidate();
	}
}
