/*
 * Forwards each page selection in the album picker's pager to dispatchPageSelection, which hands
 * that page's scroll filter to the activity. Scroll callbacks are ignored.
 */
package com.norvenia.stickers_collage.picker;

import android.support.v4.view.ViewPager;

class PageSelectListener implements ViewPager.OnPageChangeListener {
    final AlbumPickerFragment owner;

    PageSelectListener(AlbumPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset,
                               final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        owner.dispatchPageSelection(position);
    }
}
