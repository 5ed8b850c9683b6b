/*
 * Receives drawer slide positions that TwoPaneDrawerListener forwards from a TwoPaneLayout.
 */
package com.norvenia.stickers.picker;

public interface DrawerSlideCallback {
    void onSlide(float f);
}
