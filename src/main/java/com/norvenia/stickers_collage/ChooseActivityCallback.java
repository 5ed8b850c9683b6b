/*
 * Handles the answer from the ask dialog: accepting starts an in-app purchase of the product
 * carried in the results bundle, cancelling shows an interstitial for that product, and skipping
 * does nothing. Each of the first two logs its own analytics event.
 */
package com.norvenia.stickers_collage;

import android.os.Bundle;

import com.norvenia.stickers.picker.AskDialogFragment;
import com.norvenia.stickers.picker.AskListener;
import com.norvenia.stickers.utils.Analytics;

class ChooseActivityCallback implements AskListener {

    final AllInOneChooseActivity activity;

    ChooseActivityCallback(AllInOneChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccept(Bundle results) {
        InAppPurchase.buy(activity, AskDialogFragment
                .getInAppProduct(results), activity.interstitialHelper);
        Analytics.trackEvent(activity.getApplicationContext(), "buy_layouts_click");
    }

    @Override
    public void onSkip(Bundle results) {

    }

    @Override
    public void onCancel(Bundle results) {
        activity.showInterstitial(AskDialogFragment
                .getInAppProduct(results));
        Analytics.trackEvent(activity.getApplicationContext(), "watch_ads_click");
    }
}
