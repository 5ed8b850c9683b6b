/*
 * Callback with one method that receives the chosen font id.
 */
package com.norvenia.stickers.controls;

public interface FontSelectListener {
    public void onFontSelected(int id);
}
