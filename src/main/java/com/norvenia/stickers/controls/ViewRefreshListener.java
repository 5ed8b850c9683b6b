package com.norvenia.stickers.controls;

import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;

/**
 * Requests a redraw of the view on every animation frame through ViewCompat.postInvalidateOnAnimation.
 */
class ViewRefreshListener implements ValueAnimator.AnimatorUpdateListener
{
	final StickersImageView view;

	ViewRefreshListener( StickersImageView view )
	{
		this.view = view;
	}


	@Override
	public void onAnimationUpdate( ValueAnimator animation )
	{
		ViewCompat.postInvalidateOnAnimation( view );
	}
}
