/*
 * Handles a tap on a ratio list item by selecting the pair stored in the view's tag and redrawing
 * the list.
 */
package com.norvenia.stickers_collage.controls;

import android.view.View;

class RatioItemClickListener implements View.OnClickListener {
    final RatioPicker picker;

    RatioItemClickListener(RatioPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        // Views without a ModelPair tag, and lists without an adapter, are ignored.
        if (picker.ratioList != null && picker.ratioList.getAdapter() != null && v.getTag() instanceof ModelPair) {
            ModelPair modelPair = (ModelPair) v.getTag();
            picker.selectRatio(modelPair);
            // A full redraw, so the old and the new item both update their selected style.
            picker.ratioList.getAdapter().notifyDataSetChanged();
        }
    }
}
