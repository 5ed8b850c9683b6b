/*
 * Gesture handling for the sticker view. Double taps report the sticker under the finger, and
 * flings pan only when no sticker is focused. A long press can focus a sticker and start dragging
 * it, then replays the press to any touch listener.
 */
package com.norvenia.stickers.controls;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.norvenia.stickers.models.StickerState;

class ViewGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final StickersImageView view;

	ViewGestureListener( StickersImageView view )
	{
		this.view = view;
	}

	@Override
	public boolean onDoubleTap( MotionEvent e )
	{
		// Consumed only when a sticker lies under the tap.
		if( view.stickerStateListener != null && view.isEnabled() && view.stickersEnabled )
		{
			StickerDrawable drawable = view.findStickerAt( e.getX(), e.getY() );
			if( drawable != null )
			{
				view.stickerStateListener.onStickerDoubleTap( drawable );
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
	{
		return view.focusedSticker == null && view.startFling( velocityX, velocityY );
	}

	@Override
	public void onLongPress( MotionEvent e )
	{
		// Cleared on every long press, before the checks below.
		view.savedRect.setEmpty();
		// Skipped if the finger moved too far or the focused sticker is already being transformed.
		if( view.isEnabled() && view.stickersEnabled && e.getPointerCount() == 1 && !view.movedEnough &&
				( view.focusedSticker == null || !StickerState.Transformed.equals( view.focusedSticker.getStickerState() ) ) )
		{
			StickerDrawable newFocusedSticker = view.findStickerAt( view.touchPoint.x, view.touchPoint.y );

			if( newFocusedSticker != null && !newFocusedSticker.isActive() )
			{
				view.focusSticker( newFocusedSticker );
				view.invalidate();
			}

			// The drag starts with a zero move, so the sticker enters the Transformed state at its
			// current spot.
			if( view.canDragOnLongPress() && view.touchedClips.isEmpty() && view.focusedSticker != null )
			{
				view.focusedSticker.setStickerState( StickerState.Transformed );
				view.onStickerMove( 0f, 0f, e, view.getViewMatrix( view.focusedSticker.hasClip() )
 );
			}
		}

		if( view.touchListener != null && e.getActionMasked() == MotionEvent.ACTION_DOWN )
		{
			// The listener gets a copy first as a down, then as a move with a batch sample 2000 ms
			// later.
			MotionEvent clone = MotionEvent.obtain( e );
			view.touchListener.onTouch( view, clone );
			clone.setAction( MotionEvent.ACTION_MOVE );
			clone.addBatch( clone.getEventTime() + 2000, clone.getX(), clone.getY(),
					clone.getPressure(), clone.getSize(), clone.getMetaState() );
			view.touchListener.onTouch( view, clone );
		}
	}
}
