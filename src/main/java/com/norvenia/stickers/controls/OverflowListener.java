package com.norvenia.stickers.controls;

/**
 * Handler for overflow events
 */
public interface OverflowListener {
    /**
     * overflow is the sum of each side's overshoot in normalized units, reported only above 0.01.
     */
    public void onOverflow(float overflow);
}
