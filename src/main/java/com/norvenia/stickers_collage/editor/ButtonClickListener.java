/*
 * Sends each click to EditImagePanel.applyButtonAction with animation on, and ignores the at-limit
 * flag it returns.
 */
package com.norvenia.stickers_collage.editor;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

    final EditImagePanel mEditImagePanel;

    ButtonClickListener(EditImagePanel editImagePanel) {
        this.mEditImagePanel = editImagePanel;
    }

    @Override
    public void onClick(View v) {
        mEditImagePanel.applyButtonAction(v, true);
    }
}
