/*
 * Callback with one method that receives the chosen TextStyle.
 */
package com.norvenia.stickers.controls;

import com.norvenia.stickers.models.TextStyle;

public interface TextStyleSelectListener {
    public void onTextStyleSelected(TextStyle style);
}
