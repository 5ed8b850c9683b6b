/*
 * Set in SticksCollection.onCreate as the toolbar's navigation listener, so an open group drawer
 * closes before the screen does.
 */
package com.norvenia.stickers.activity;

import android.view.View;

/**
 * The toolbar's back arrow: the same as the back key.
 */
class BackClickListener implements View.OnClickListener {

    final SticksCollection collection;

    BackClickListener(SticksCollection collection) {
        this.collection = collection;
    }

    @Override
    public void onClick(View v) {
        collection.onBackPressed();
    }
}
