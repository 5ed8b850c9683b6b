package com.norvenia.stickers.controls;

/**
 * Handler for overflow events
 */
public interface OverflowListener {
    /**
     * overflow is the sum of left and top overshoot in normalized units, reported only above 0.01.
     */
    public void onOverflow(float overflow);
}
