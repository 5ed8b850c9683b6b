/*
 * Recolors one text sticker, fixed at construction, when an opacity control moves. The stored base
 * color is made fully opaque and then given the new alpha. After that the collage view is redrawn
 * and the editor is notified.
 */
package com.norvenia.stickers.editor;

import com.norvenia.stickers.controls.OpacityListener;
import com.norvenia.stickers.controls.OpacityPicker;
import com.norvenia.stickers.controls.TextSticker;

/** OpacityChangeListener */
class TextOpacityListener implements OpacityListener {
    final TextEditPanel panel;
    final int color;
    final TextSticker text;

    TextOpacityListener(TextEditPanel panel, int color, TextSticker text) {
        this.panel = panel;
        this.color = color;
        this.text = text;
    }

    @Override
    public void onOpacityChanged(int opacity) {
        // OR-ing with 0xFF000000 first throws away any alpha already in color, so only the picked
        // opacity decides transparency.
        int textColor = OpacityPicker.withAlpha(0xFF000000 | color, opacity);
        text.setColor(textColor);
        if (panel.getCollageView() != null) panel.getCollageView().invalidate();
        panel.notifyEditorChanged();
    }
}
