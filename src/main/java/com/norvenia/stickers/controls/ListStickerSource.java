/*
 * Holds a fixed list of stickers with a fixed aspect ratio. Snapshots rebuild each clipped image
 * sticker that has a bitmap from its saved state, and hand the copy a SnapshotBitmapLoader so it
 * receives the same bitmap.
 */
package com.norvenia.stickers.controls;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ListStickerSource implements StickerSource
{
    private List< StickerDrawable > stickers;
    private Context context;
    private float ratio;

    public ListStickerSource( Context context, List< StickerDrawable > stickers, float ratio )
    {
        this.context = context;
        this.stickers = stickers;
        this.ratio = ratio;
    }

    @Override
    public List< StickerDrawable > snapshotStickers( float blurScale )
    {
        final List< StickerDrawable > snapshot = new ArrayList<>();

        for( StickerDrawable stickerDrawable : stickers )
            if( stickerDrawable instanceof CroppedImageDrawable && stickerDrawable.hasClip() && ( ( CroppedImageDrawable ) stickerDrawable ).getBitmap() != null
 )
            {
                Bitmap bitmap =( ( CroppedImageDrawable ) stickerDrawable ).getBitmap();
                snapshot.add( StickerDrawable.createFromBundle( context, stickerDrawable.saveState(), new SnapshotBitmapLoader(this, bitmap) ) );
            }

        return snapshot;
    }

    @Override
    public float getAspectRatio()
    {
        // Returned as given, with no fallback for values that are not positive.
        return this.ratio;
    }

    @Override
    public boolean needsRedraw( float blurScale )
    {
        // Always false, so CollageBackgroundDrawable rebuilds from this source only when its
        // bitmap is missing or recycled, even after a blur change.
        return false;
    }
}
