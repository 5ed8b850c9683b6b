/*
 * Click handler for the editor's plus, add-text and add-sticker buttons. The plus button closes an
 * open non-collage panel back to the default or else toggles the plus menu's buttons; the other
 * two add a text sticker or open the sticker picker through the editor helper.
 */
package com.norvenia.stickers_collage;

import android.view.View;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.controls.TextSticker;
import com.norvenia.stickers.editor.PlusMenuController;

class ToolbarActionListener implements View.OnClickListener {

    final SimpleEditorFragment host;

    ToolbarActionListener(SimpleEditorFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add) {
            StickerDrawable selection = host.collageView.getFocusedSticker();
            // While the focused text sticker still holds exactly the add_text string, the plus
            // button does nothing.
            if (selection instanceof TextSticker &&
                    host.getString(R.string.add_text).equals(((TextSticker) selection).getText())) {
                return; // ignore
            }

            if (host.isSimplePanelShown()) {
                host.resetBottomPanel();
            } else {
                PlusMenuController plusMenuController = host.editorHelper.getPlusMenu();

                if (plusMenuController.areButtonsVisible()) {
                    plusMenuController.hideButtons();
                } else {
                    plusMenuController.expandMenu();
                }
            }
        } else if (id == R.id.add_text) {
            host.editorHelper.addTextSticker();
        } else if (id == R.id.add_sticker) {
            host.editorHelper.openStickerPicker(host);
        }
    }
}
