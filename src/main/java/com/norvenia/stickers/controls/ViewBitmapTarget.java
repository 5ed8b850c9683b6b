/*
 * Image result callback that puts a loaded bitmap or drawable into the view, refusing a bitmap
 * that is already recycled.
 */
package com.norvenia.stickers.controls;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.norvenia.stickers.utils.ImageResultCallback;

class ViewBitmapTarget implements ImageResultCallback
{
	final StickersImageView view;

	ViewBitmapTarget( StickersImageView view )
	{
		this.view = view;
	}

	@Override
	public boolean onBitmapReady( Uri uri, Bitmap bitmap )
	{
		return false;
	}


	@Override
	public void onBitmapLoaded( Bitmap bitmap )
	{
		// Fails at once, with the image uri in the message, rather than handing a recycled bitmap
		// to the view.
		if( bitmap.isRecycled() )
			throw new IllegalStateException( StickersImageView.TAG + " Bitmap (" + view.imageUri.toString() + ") is recycled!" );
		view.setImageBitmap( bitmap );
	}


	@Override
	public void onDrawableLoaded( Drawable drawable )
	{
		view.setImageDrawable( drawable );
	}
}
