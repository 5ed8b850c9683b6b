/*
 * Stores the clicked view's id as the panel's selected mode and then calls updateMode; the id is
 * set before that call.
 */
package com.norvenia.stickers_collage.editor;

import android.view.View;

class ModeClickListener implements View.OnClickListener {

    final ComplexAdjustPanel mComplexAdjustPanel;

    ModeClickListener(ComplexAdjustPanel complexAdjustPanel) {
        this.mComplexAdjustPanel = complexAdjustPanel;
    }

    @Override
    public void onClick(final View v) {
        mComplexAdjustPanel.selectedModeId = v.getId();
        mComplexAdjustPanel.updateMode();
    }
}
