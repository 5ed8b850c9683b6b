package com.norvenia.stickers_collage;

import android.view.View;

import com.norvenia.stickers_collage.controls.RatioCallback;
import com.norvenia.stickers_collage.model.AspectRatio;

/**
 * Reacts to ratio changes from the ratio control by refreshing layout previews.
 */
class ChooserStateListener implements RatioCallback {
    final AllInOneChooseActivity activity;

    ChooserStateListener(AllInOneChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatioChanged(AspectRatio aspectRatio) {
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onRatioVisibilityChanged(boolean visible) {
        // The ratio picker highlights its own preview; this screen has nothing else to dim.
    }
}
