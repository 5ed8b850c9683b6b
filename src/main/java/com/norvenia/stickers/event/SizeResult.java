package com.norvenia.stickers.event;

/**
 * Event carrying two sizes: a measured width and height, or (StickerGroupLoader) the number of
 * stickers to download and the number done.
 */
public class SizeResult {
    public final int width, height;

    public SizeResult(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
