package com.norvenia.stickers_collage;

import android.view.View;

import com.norvenia.stickers_collage.controls.RatioCallback;
import com.norvenia.stickers_collage.model.AspectRatio;

/**
 * Reacts to ratio changes from the ratio control by refreshing layout previews and dimming the
 * ratio label while the ratio picker is shown.
 */
class ChooserStateListener implements RatioCallback {
    final AllInOneChooseActivity activity;

    ChooserStateListener(AllInOneChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatioChanged(AspectRatio aspectRatio) {
        activity.layoutAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRatioVisibilityChanged(boolean visible) {
        // Keeps the label's RGB and swaps only the alpha byte: 0x22 (about 13% opacity) while
        // visible, fully opaque otherwise.
        activity.ratioLabel.setTextColor((visible ? 0x22000000 : 0xFF000000) | (0x00ffffff & activity.ratioLabel.getCurrentTextColor()));
        activity.ratioArrow.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
