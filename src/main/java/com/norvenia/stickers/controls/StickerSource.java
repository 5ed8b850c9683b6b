/*
 * Supplies the sticker snapshots, aspect ratio and redraw check that CollageBackgroundDrawable
 * uses.
 */
package com.norvenia.stickers.controls;

import java.util.List;

public interface StickerSource
{
    List< StickerDrawable > snapshotStickers( float blurScale );
    float getAspectRatio();
    boolean needsRedraw( float blurScale );
}
