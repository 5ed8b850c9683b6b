package com.norvenia.stickers.event;

/**
 * Event carrying a measured width and height.
 */
public class SizeResult {
    public final int width, height;

    public SizeResult(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
