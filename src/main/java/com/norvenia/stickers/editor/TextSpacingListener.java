/*
 * Receives a font choice and stores it as the typeface id of the text sticker that is focused when
 * the choice arrives. With no focused text nothing happens. Otherwise the collage view is redrawn
 * and the editor is notified.
 */
package com.norvenia.stickers.editor;

import com.norvenia.stickers.controls.FontSelectListener;
import com.norvenia.stickers.controls.TextSticker;

/** FontChangeListener */
class TextSpacingListener implements FontSelectListener {
    final TextEditPanel panel;

    TextSpacingListener(TextEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onFontSelected(int text_tool_position) {
        TextSticker textSticker = panel.getFocusedText();
        if (textSticker != null) {
            textSticker.setTypefaceId(text_tool_position);
            if (panel.getCollageView() != null)  panel.getCollageView().invalidate();
            panel.notifyEditorChanged();
        }
    }
}
