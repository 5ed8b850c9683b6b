/*
 * Close button of the pattern panel. While the fragment is not dead, it asks ComplexAdjustPanel to
 * show the pattern list through the owner's fragment manager.
 */
package com.norvenia.stickers_collage.editor;

import android.view.View;

import com.norvenia.stickers.utils.AppUtils;

class PatternCloseClickListener implements View.OnClickListener {
    final PatternAdjustPanel owner;

    PatternCloseClickListener(PatternAdjustPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        if(!AppUtils.isFragmentDead(owner)) {
            ComplexAdjustPanel.showBgList(ComplexAdjustPanel.SOURCE.PATTERN, owner.getContext(), owner.getFragmentManager());
        }
    }
}
