/*
 * Animator listener that, once the animation ends, clears the view's previousDrawable so the view
 * stops holding the old drawable.
 */
package com.norvenia.stickers.controls;

import android.animation.Animator;

import com.norvenia.stickers.utils.AnimatorListenerBase;

class ClearPlaceholderAnimListener extends AnimatorListenerBase
{
	final StickersImageView view;

	ClearPlaceholderAnimListener( StickersImageView view )
	{
		this.view = view;
	}


	@Override
	public void onAnimationEnd( Animator animation )
	{
		view.previousDrawable = null;
	}
}
