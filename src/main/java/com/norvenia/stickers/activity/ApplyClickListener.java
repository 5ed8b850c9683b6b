/*
 * Set in SticksCollection.onCreate on the apply item's action view. A click passes the current
 * selection from getUris to finishWithResult, which sets RESULT_OK and finishes.
 */
package com.norvenia.stickers.activity;

import android.view.View;

/**
 * The apply button: returns the selected stickers to the caller.
 */
class ApplyClickListener implements View.OnClickListener {

    final SticksCollection collection;

    ApplyClickListener(SticksCollection collection) {
        this.collection = collection;
    }

    @Override
    public void onClick(View v) {
        collection.finishWithResult(collection.getUris());
    }
}
