/*
 * Receives the answers from the AskDialogFragment download prompt for SticksCollection. Accept
 * buys or installs the current group, depending on whether the bundle carries an in-app product,
 * and both accept and skip are reported to Analytics.
 */
package com.norvenia.stickers.activity;

import android.os.Bundle;

import com.norvenia.stickers.picker.AskDialogFragment;
import com.norvenia.stickers.picker.AskListener;
import com.norvenia.stickers.utils.Analytics;

class DownloadPromptListener implements AskListener {

    final SticksCollection collection;

    DownloadPromptListener(SticksCollection collection) {
        this.collection = collection;
    }

    /**
     * Logs only when a current group exists, with its title as label and "accept" or "skip" as
     * value.
     */
    private void reportChoice(boolean accept) {
        if (this.collection.currentGroup != null) {
            Analytics.trackEventWithValue(collection.getApplicationContext(), "stickers_group_download_prompt", collection.currentGroup.title, accept ? "accept" : "skip");
        }
    }

    @Override
    public void onAccept(Bundle bundle) {
        // A bundle with an inAppProduct entry means the group is bought instead of installed; the
        // uri may be null when the prompt was shown without one.
        if (AskDialogFragment.getInAppProduct(bundle) != null) {
            this.collection.buyCurrentGroup(AskDialogFragment.getUri(bundle));
        } else {
            this.collection.installCurrentGroup(AskDialogFragment.getUri(bundle));
        }
        reportChoice(true);
    }

    @Override
    public void onSkip(Bundle bundle) {
        reportChoice(false);
    }

    /**
     * The neutral button leads here; it neither acts nor reports.
     */
    @Override
    public void onCancel(Bundle bundle) {
    }
}
