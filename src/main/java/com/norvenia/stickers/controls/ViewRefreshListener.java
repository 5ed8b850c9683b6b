package com.norvenia.stickers.controls;

import android.animation.ValueAnimator;
import android.support.v4.view.ci;

/**
 * Requests a redraw of the view on every animation frame through ci.d.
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
		ci.d( view );
	}
}
