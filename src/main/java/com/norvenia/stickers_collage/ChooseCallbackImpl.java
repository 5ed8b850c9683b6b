/*
 * Selection listener that refreshes the choose activity's views each time the selection changes.
 */
package com.norvenia.stickers_collage;

import com.norvenia.stickers.models.SelectionListener;

class ChooseCallbackImpl implements SelectionListener {

    final AllInOneChooseActivity activity;

    ChooseCallbackImpl(AllInOneChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.updateViews();
    }
}
