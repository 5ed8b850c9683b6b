/*
 * Source backed by a CollageView that subclasses supply through getCollageView. snapshotStickers
 * rebuilds every image sticker that has a clip and a loaded bitmap from its saved state, and
 * records the blur scale it was asked for. needsRedraw compares a new scale against that record
 * and otherwise scans the same kind of stickers for pending changes, so both methods must be
 * called with the same scale for the check to settle.
 */
package com.norvenia.stickers.controls;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CollageStickerSource implements StickerSource
{
    /**
     * -1 means no snapshot has been taken yet, so the first needsRedraw with any other scale
     * returns true.
     */
    private float lastScale = -1f;

    @Override
    public List< StickerDrawable > snapshotStickers( float blurScale )
    {
        lastScale = blurScale;
        final List< StickerDrawable > snapshot = new ArrayList<>(  );
        final CollageView collageView = getCollageView();
        if( collageView != null )
        {
            final Iterator< StickerDrawable > stickersIterator = collageView.getStickersIterator();
            while( stickersIterator.hasNext() )
            {
                final StickerDrawable stickerDrawable = stickersIterator.next();
                // Same filter that needsRedraw uses; stickers without a clip or a bitmap are left
                // out of the background.
                if( stickerDrawable instanceof CroppedImageDrawable && stickerDrawable.hasClip() && ((CroppedImageDrawable) stickerDrawable).getBitmap() != null )
                {
                    // A new drawable is built from the sticker's saved state with the view's image
                    // loader, and the background draws and re-clips that copy.
                    CroppedImageDrawable snapshotSticker = ( CroppedImageDrawable ) StickerDrawable.createFromBundle( collageView.getContext(), stickerDrawable.saveState(), collageView.imageLoader
 );
                    if( stickerDrawable.hasListener() )
                        snapshotSticker.setRectChanged( -100001, -100001, -100_000, -100_000 );
                    snapshot.add( snapshotSticker );
                }
            }
        }
        return snapshot;
    }

    @Override
    public float getAspectRatio()
    {
        float aspectRatio = -1f;
        final CollageView collageView = getCollageView();
        if( collageView != null )
            aspectRatio = collageView.getRatio();
        // With no view, or a ratio that is not positive, the result falls back to 1.
        return aspectRatio > 0 ? aspectRatio : 1f;
    }

    @Override
    public boolean needsRedraw( float blurScale )
    {
        boolean needsRedraw;
        if( lastScale != blurScale )
            needsRedraw = true;
        else
        {
            // The labeled block lets the scan stop at the first changed sticker.
            findDirty:
            {
                needsRedraw = false;
                CollageView collageView = getCollageView();
                if( collageView != null )
                {
                    Iterator< StickerDrawable > stickersIterator = collageView.getStickersIterator();
                    while( stickersIterator.hasNext() )
                    {
                        final StickerDrawable stickerDrawable = stickersIterator.next();

                        if( stickerDrawable instanceof CroppedImageDrawable && stickerDrawable.hasClip() && ( ( CroppedImageDrawable ) stickerDrawable ).getBitmap() != null && stickerDrawable.hasChange( Integer.MAX_VALUE ) )
                        {
                            needsRedraw = true;
                            break findDirty;
                        }
                    }
                }
            }
        }
        return needsRedraw;
    }

    public abstract CollageView getCollageView();
}
