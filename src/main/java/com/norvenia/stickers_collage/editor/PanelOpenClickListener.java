/*
 * Handles the collage panel's two buttons and ignores clicks while the panel is busy. button1
 * switches to a new ComplexAdjustPanel through EditPanel.switchPanel, using a toolbar controller
 * built from the editor host. button2 finds the SimpleEditorFragment in the content frame and
 * opens its sticker picker.
 */
package com.norvenia.stickers_collage.editor;

import android.view.View;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.editor.EditPanel;
import com.norvenia.stickers.editor.ToolbarHost;
import com.norvenia.stickers_collage.SimpleEditorFragment;

class PanelOpenClickListener implements View.OnClickListener {

    final EditCollagePanel mEditCollagePanel;

    PanelOpenClickListener(EditCollagePanel editCollagePanel) {
        this.mEditCollagePanel = editCollagePanel;
    }

    @Override
    public void onClick(final View v) {
        if(!mEditCollagePanel.isBusy()) {
            ToolbarHost host = SimpleEditorFragment.createToolbarController(mEditCollagePanel.getEditorHost());
            EditPanel newPanel  = null;
            // button1 opens the adjust panel and button2 the sticker picker. Any other id leaves
            // newPanel null and does nothing.
            if(v.getId() == android.R.id.button1) {
                newPanel = new ComplexAdjustPanel();
            } else if(v.getId() == android.R.id.button2) {
                // Precondition: the content frame holds a SimpleEditorFragment, since the result
                // is cast and then dereferenced.
                SimpleEditorFragment editor = (SimpleEditorFragment) mEditCollagePanel.getFragmentManager().findFragmentById(R.id.content_frame);
                editor.getEditorFragment().openStickerPicker(editor);
            }
            if(newPanel != null) {
                EditPanel.switchPanel(mEditCollagePanel.getFragmentManager(), host, newPanel);
            }
        }
    }
}
