/*
 * Maps an integer ordinal to the StickerSource it stands for.
 */
package com.norvenia.stickers.sync2;

public interface SourceLookup {
    StickerSource getSource(int ordinal);
}
