/*
 * Animator listener that, once the animation ends, clears the view's previousCollageFrame so the
 * view stops holding the old frame.
 */
package com.norvenia.stickers.controls;

import android.animation.Animator;

import com.norvenia.stickers.utils.AnimatorListenerBase;

class ClearStickerAnimListener extends AnimatorListenerBase
{
	final StickersImageView view;

	ClearStickerAnimListener( StickersImageView view )
	{
		this.view = view;
	}


	@Override
	public void onAnimationEnd( Animator animation )
	{
		view.previousCollageFrame = null;
	}
}
