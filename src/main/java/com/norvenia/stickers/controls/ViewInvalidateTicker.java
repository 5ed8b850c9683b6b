/*
 * Invalidates the view on every animation frame, forcing a redraw while the animator runs.
 */
package com.norvenia.stickers.controls;

import android.animation.ValueAnimator;

class ViewInvalidateTicker implements ValueAnimator.AnimatorUpdateListener
{
	final StickersImageView view;

	ViewInvalidateTicker( StickersImageView view )
	{
		this.view = view;
	}


	@Override
	public void onAnimationUpdate( ValueAnimator animation )
	{
		view.invalidate();
	}
}
