/*
 * Tap handling for the sticker view: double taps go to the state listener, and a confirmed single
 * tap may first focus a small sticker.
 */
package com.norvenia.stickers.controls;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.norvenia.stickers.models.Clip;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final StickersImageView view;

	TapGestureListener( StickersImageView view )
	{
		this.view = view;
	}

	@Override
	public boolean onDoubleTap( MotionEvent e )
	{
		if( view.stickerStateListener != null )
		{
			view.suppressTap = true;
			view.stickerStateListener.onDoubleTap( e );
		}

		return super.onDoubleTap( e );
	}

	@Override
	public boolean onSingleTapConfirmed( MotionEvent e )
	{
		// Only taps within one second of the last sticker down are considered for focusing.
		if( e.getDownTime() - view.lastStickerDownTime < 1000L )
		{
			StickerDrawable pointedSticker = view.findStickerAt( e.getX(), e.getY() );

			if( pointedSticker != null && pointedSticker.isSelectable() && !pointedSticker.isActive() && pointedSticker.hasClip() )
			{
				final Clip clip = pointedSticker.getClip();
				// Only stickers whose clip is under 0.2 wide or under 0.2 tall get focus here.
				if( clip.getBounds().height() < 0.2f || clip.getBounds().width() < 0.2f )
				{
					view.focusSticker( pointedSticker );
					view.invalidate();
				}
			}
		}

		// The listener's result decides whether the tap is consumed; without a listener it is not
		// consumed.
		return view.stickerStateListener != null && view.stickerStateListener.onSingleTap( e );

	}
}
