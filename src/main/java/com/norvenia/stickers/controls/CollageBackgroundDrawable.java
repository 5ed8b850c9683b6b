/*
 * Paints a square blurred backdrop from a sticker source and caches it in one bitmap. Each draw
 * first calls redrawBackground, which rebuilds only when the source reports a change or the bitmap
 * is missing or recycled. A rebuild snapshots the stickers, cuts them down to one dominant sticker
 * when their clips leave gaps, draws them through a unit-to-bitmap matrix and blurs the result in
 * place. onSizeChanged sets the blur radius used by both the source check and the blur width.
 */
package com.norvenia.stickers.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;

import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.models.ClipParams;
import com.norvenia.stickers.models.RectClip;
import com.norvenia.stickers.models.SizeListener;
import com.norvenia.stickers.utils.BitmapBlur;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollageBackgroundDrawable extends BitmapDrawable implements SizeListener
{
	/**
	 * Blur setting; 12 is also the fallback that onSizeChanged uses.
	 */
	private float blurRadius = 12f;
	private final int size; // px
	private StickerSource source;
	private Bitmap cachedBitmap;
	final ClipParams clipParams;
	private final Rect destRect = new Rect();
	private RectClip clip;

	public CollageBackgroundDrawable( StickerSource source, int size  )
	{
		super();
		this.clip = new RectClip( new RectF( 0, 0, 1, 1 ) );
		this.size = size;
		clipParams = new ClipParams( 0, 0, 0, 0.5f, 0, false, false, false, false, false );
		setSource( source );
	}


	public static float indexToScale( int progress )
	{
		// Integer division happens before widening, so progress 7 gives 1.0 and 0 to 4 give 0.
		return progress / 5;
	}

	public static int scaleToIndex( float blurNess )
	{
		// Inverse mapping, clamped to 0..100; for example 12f gives 60 and 30f gives 100.
		return Math.max( 0, Math.min( 100, ( int ) ( blurNess * 5 ) ) );
	}

	private void applyClipTo( StickerDrawable stickerDrawable )
	{
		stickerDrawable.setClipAndFit( clip );
	}

	private void keepDominantSticker( List< StickerDrawable > stickers )
	{
		// A single sticker is always stretched to the full unit clip.
		if( stickers.size() ==1 )
			applyClipTo(stickers.get(0));
		else
		{
			List< Clip > clips = new ArrayList<>();
			for( StickerDrawable stickerDrawable : stickers )
				clips.add( stickerDrawable.getClip() );
			if(clips.size() > 0)
			{
				// MAX 100 gives a 10 by 10 grid; dividing by side - 1 puts points at x/9 and y/9,
				// so both edges are sampled.
				int MAX = 100;
				int side = ( int ) Math.sqrt( MAX );
				boolean hasHoles = false;
				int[] counters = new int[clips.size()];
				int[] insiders = new int[MAX];
				// sample a grid of points: which single clip covers each point, and whether any point is uncovered
				for( int i=0; i<MAX; i++)
				{
					int x = i%side;
					int y =(int) Math.floor(i/side);
					boolean nowhere = true;
					insiders[i] = -1;
					for( int c=0; c< clips.size(); c++)
					{
						if(clips.get(c).containsWithInset( x /((float)side -1), y /((float)side -1), 0.01f ) )
						{
							// insiders ends as the one clip covering the point, or -1 when none or
							// several do.
							insiders[i] = nowhere ? c : -1;
							counters[c]++;
							nowhere = false;
						}
					}
					hasHoles |= nowhere;
				}
				// With no holes the clips together cover the grid, and the list is left as it is.
				if(hasHoles)
				{
					int max = 0;
					int idx = -1;
					for( int i=0; i<counters.length; i++)
					{
						if(counters[i] > max)
						{
							max = counters[i];
							idx = i;
						}
						else if(counters[i] == max)
						{
							// On a tie, the first grid point owned by only one of the two clips
							// decides: if it belongs to i, i wins, otherwise the earlier leader
							// stays.
							for( int c=0; c< insiders.length; c++)
							{
								if((insiders[c] == idx) || (insiders[c] == i) )
								{
									if(insiders[c] == i)
									{
										max = counters[i];
										idx = i;
									}
									break;
								}
							}
						}
					}
					// idx stays -1 only when no clip covers any point, which leaves the list
					// unchanged.
					if( idx != -1)
					{
						StickerDrawable sd = stickers.get( idx );
						stickers.clear();
						stickers.add( sd );
						applyClipTo( sd );
					}
					Log.d( "ClipMapLog", Arrays.toString( counters ) );
				}
			}
		}
	}

	private int computeBlurPixels()
	{
		// For example, radius 12 on a 400 px bitmap gives 24 px; smaller results are raised to 2.
		return Math.max(2, (int) ( this.blurRadius * this.size / 200 ));
	}

	public void redrawBackground()
	{
		if( this.source != null && (this.source.needsRedraw( this.blurRadius ) || this.cachedBitmap == null || this.cachedBitmap.isRecycled()) )
		{
			long time = System.currentTimeMillis();
			List< StickerDrawable > stickers = this.source.snapshotStickers(this.blurRadius);
			keepDominantSticker(stickers);

			long timeCloned = System.currentTimeMillis();
			if( stickers != null )
			{
				if(this.cachedBitmap == null || this.cachedBitmap.isRecycled())
					this.cachedBitmap = Bitmap.createBitmap( this.size, this.size, Bitmap.Config.ARGB_8888 );
				this.cachedBitmap.eraseColor(0xff1e1f24);
				// With aspect 2 on a 400 px bitmap: stickersRatio is 0.5, the canvas y scale is 2
				// and sy = 0.5 * 400 = 200, so unit y maps to 200 and then to 400 px; x maps
				// straight to the width.
				float stickersRatio = 1f / source.getAspectRatio();
				Canvas canvas = new Canvas(this.cachedBitmap);
				canvas.scale(1f, 1f / stickersRatio);
				float sx = canvas.getWidth() * 1f;
				float sy = stickersRatio * canvas.getHeight();
				Matrix canvasMatrix = new Matrix();
				canvasMatrix.postScale( sx , sy );
				drawStickers( canvas, stickers, canvasMatrix );
				long timeDrawn = System.currentTimeMillis();
				BitmapBlur.blur( this.cachedBitmap, computeBlurPixels() );
				Log.d( "CombineBackground", "Time total: " + (System.currentTimeMillis() - time) + "; clone: " + (timeCloned - time) + "; draw: " + (timeDrawn - timeCloned) + "; blur: " + (System.currentTimeMillis() - timeDrawn) );
			}
		}
	}

	public void drawStickers( Canvas canvas, List< StickerDrawable > stickerDrawables, Matrix canvasMatrix )
	{
		Matrix toBoundsMatrix = new Matrix();
		canvasMatrix.invert(toBoundsMatrix);

		if(stickerDrawables != null && stickerDrawables.size() > 0)
		{
			for( StickerDrawable stickerDrawable : stickerDrawables )
			{
				// Every sticker's clip gets this drawable's clipParams before drawing.
				stickerDrawable.getClip().setParams(clipParams);
				stickerDrawable.drawWithMatrix( canvas, canvasMatrix, toBoundsMatrix );
			}
		}
	}


	public void setSource( StickerSource source )
	{
		// The cache is kept; whether the next draw rebuilds it depends on the new source's
		// needsRedraw.
		this.source = source;
	}


	@Override
	public void onSizeChanged( float blurValue )
	{
		// Float.MIN_VALUE acts as unset and restores 12.
		this.blurRadius = blurValue != Float.MIN_VALUE ? blurValue : 12f;
	}


	@Override
	public void draw( Canvas canvas )
	{
		redrawBackground();
		if( cachedBitmap != null )
		{
			final Paint paint = getPaint();
			final Rect dstRect = this.getBounds();
			// Gravity.FILL stretches the bitmap over the whole bounds; destRect is reused between
			// draws.
			Gravity.apply( Gravity.FILL, cachedBitmap.getWidth(), cachedBitmap.getHeight(), dstRect, destRect );
			canvas.drawBitmap( cachedBitmap, null, destRect, paint );
		}
	}


	@Override
	public int getIntrinsicHeight()
	{
		return size;
	}


	@Override
	public int getIntrinsicWidth()
	{
		return size;
	}
}
