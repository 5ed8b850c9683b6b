/*
 * Deferred tap action: records the tap time, puts back the focused sticker's saved rect when one
 * is saved and not empty, then focuses the pointed sticker and redraws.
 */
package com.norvenia.stickers.controls;

import android.view.MotionEvent;

class SelectStickerRunnable implements Runnable
{
	final StickersImageView view;
	final MotionEvent downEvent;
	final StickerDrawable sticker;

	SelectStickerRunnable( StickersImageView view, MotionEvent downEvent, StickerDrawable pointedSticker )
	{
		this.view = view;
		this.downEvent = downEvent;
		sticker = pointedSticker;
	}


	@Override
	public void run()
	{
		view.lastTapTime = downEvent.getDownTime();
		if( view.savedRect != null && !view.savedRect.isEmpty() && view.getFocusedSticker() != null )
		{
			view.getFocusedSticker().setRectIfChanged( view.savedRect );
		}
		// Runs after the restore, so the saved rect goes to the sticker that is losing focus.
		view.focusSticker( sticker );
		view.invalidate();
	}
}
