package com.norvenia.stickers.controls;

/**
 * Callback with one method that receives a selected color as an int.
 */
public interface ColorSelectListener {
    public void onColorSelected(int id);
}
