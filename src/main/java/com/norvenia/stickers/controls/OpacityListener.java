/*
 * Callback that receives a new alpha value chosen in OpacityPicker.
 */
package com.norvenia.stickers.controls;

public interface OpacityListener {
    void onOpacityChanged(int alpha);
}
