/*
 * Close button of the color panel. While the fragment is not dead, it asks ComplexAdjustPanel to
 * show the color background list through the owner's fragment manager.
 */
package com.norvenia.stickers_collage.editor;

import android.view.View;

import com.norvenia.stickers.utils.AppUtils;

class ColorCloseClickListener implements View.OnClickListener {
    final ColorAdjustPanel owner;

    ColorCloseClickListener(ColorAdjustPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        if(!AppUtils.isFragmentDead(owner)) {
            ComplexAdjustPanel.showBgList(ComplexAdjustPanel.SOURCE.COLOR,
                    owner.getContext(), owner.getFragmentManager());
        }
    }
}
