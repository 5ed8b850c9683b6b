/*
 * Sticker load listener that answers every request at once with the bitmap it was constructed
 * with, ignoring the uri and the drawable.
 */
package com.norvenia.stickers.controls;

import android.graphics.Bitmap;
import android.net.Uri;

import com.norvenia.stickers.utils.ImageResultCallback;
import com.norvenia.stickers.utils.StickerLoadListener;

class SnapshotBitmapLoader implements StickerLoadListener
{
	final Bitmap bitmap;
	final ListStickerSource owner;

	SnapshotBitmapLoader( ListStickerSource listStickerSource, Bitmap bitmap )
	{
		this.owner = listStickerSource;
		this.bitmap = bitmap;
	}


	@Override
	public void onStickerLoaded( Uri uri, StickerDrawable stickerDrawable, ImageResultCallback imageResultCallback )
	{
		// Delivered synchronously, inside onStickerLoaded.
		imageResultCallback.onBitmapLoaded( bitmap );
	}
}
