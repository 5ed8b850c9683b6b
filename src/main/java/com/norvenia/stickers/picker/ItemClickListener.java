/*
 * Row click handler for StickersFragment: reads the position from the view tag, then selects and
 * opens that group.
 */
package com.norvenia.stickers.picker;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final StickersFragment fragment;

    ItemClickListener(StickersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the fragment is busy; the tag is the position stored by
        // onBindViewHolder.
        if (!this.fragment.isBusy()) {
            int position = (Integer) v.getTag();
            this.fragment.selectGroup(position);
            this.fragment.openGroup(position);
        }
    }

}
