/*
 * Bound to one text sticker given at construction rather than to the current focus. After applying
 * a chosen color it redraws the collage view, when there is one, and notifies the editor.
 */
package com.norvenia.stickers.editor;

import com.norvenia.stickers.controls.ColorSelectListener;
import com.norvenia.stickers.controls.TextSticker;

/** Applies the selected color to the text sticker. */
class TextSizeChangeListener implements ColorSelectListener {
    final TextEditPanel panel;
    final TextSticker text;

    TextSizeChangeListener(TextEditPanel panel, TextSticker text) {
        this.panel = panel;
        this.text = text;
    }

    @Override
    public void onColorSelected(int color) {
        text.setColor(color);
        if (panel.getCollageView() != null) panel.getCollageView().invalidate();
        panel.notifyEditorChanged();
    }
}
