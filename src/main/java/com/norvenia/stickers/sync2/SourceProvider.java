/*
 * Resolves an ordinal by array index: 0 is the collection and 1 is recent. Any other ordinal
 * throws ArrayIndexOutOfBoundsException.
 */
package com.norvenia.stickers.sync2;

final class SourceProvider implements SourceLookup {
    private StickerSource[] sources = {
        // order matters
        new StickerCollectionSource(),
        new RecentStickerSource()
    };

    @Override
    public StickerSource getSource(int ordinal) {
        return sources[ordinal];
    }
}
