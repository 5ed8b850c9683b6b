/*
 * Forwards each change reported by the observed data set to the share adapter so its rows are
 * rebound.
 */
package com.norvenia.stickers_collage.share;

import android.database.DataSetObserver;

class ChooserDataObserver extends DataSetObserver {
    final ShareChooserAdapter adapter;

    ChooserDataObserver(ShareChooserAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        adapter.notifyDataSetChanged();
    }
}
