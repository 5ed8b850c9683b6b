/*
 * Reports the pager's current page through dispatchPageSelection once the pager is laid out. If no
 * page could be dispatched, it re-posts itself a single time after 500 ms. It does nothing once
 * the fragment is gone.
 */
package com.norvenia.stickers_collage.picker;

import com.norvenia.stickers.utils.AppUtils;

class AlbumAutoShowRunnable implements Runnable {
    final AlbumPickerFragment owner;
    private boolean pending;

    AlbumAutoShowRunnable(AlbumPickerFragment owner) {
        this.owner = owner;
        this.pending = true;
    }

    @Override
    public void run() {
        if (AppUtils.isFragmentDead(owner)) {
            return;
        }
        boolean miss = !owner.dispatchPageSelection(owner.viewPager.getCurrentItem());
        if (miss && pending) {
            pending = false;
            owner.viewPager.postDelayed(this, 500);
        }
    }
}
