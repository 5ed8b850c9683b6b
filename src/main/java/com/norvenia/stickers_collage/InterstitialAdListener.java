/*
 * Ties interstitial ad events back to the BillableActivity held by its InterstitialAdLoader.
 */
package com.norvenia.stickers_collage;

import android.content.DialogInterface;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.norvenia.stickers.picker.AskDialogFragment;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers_collage.utils.InstalledPackages;

/**
 * Ad callbacks: onAdLoaded() re-enables the dialog's neutral button; onAdClosed() clears
 * interstitial bookkeeping and loads the next ad.
 */
class InterstitialAdListener extends AdListener {
    final InterstitialAdLoader loader;

    InterstitialAdListener(InterstitialAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdLoaded() {
        // Ad callbacks can arrive after the activity is gone, so a dead activity is skipped.
        if (AppUtils.isActivityDead(loader.activity)) {
            return;
        }
        AskDialogFragment fragment = AskDialogFragment.findDialog(loader.activity);
        if (fragment != null) {
            fragment.setButtonEnabled(DialogInterface.BUTTON_NEUTRAL, true);
        }
    }

    @Override
    public void onAdClosed() {
        Log.d("Ads", "onAdClosed; " +
                "InterstitialRelatedSku=" + loader.activity.interstitialRelSku);
        // The shown ad's id is reported before the field is nulled.
        InstalledPackages.onInterstitialHidden(loader.activity.visibleInterstitialId);
        loader.activity.visibleInterstitialId = null;
        // SKU bookkeeping runs only when the ad was tied to a SKU, and the field is then cleared
        // so that SKU is reported just once.
        if (loader.activity.interstitialRelSku != null) {
            InstalledPackages.onSkuInterstitialClosed(loader.activity.getApplicationContext(),
                    loader.activity.interstitialRelSku);
            loader.activity.interstitialRelSku = null;
        }
        // The activity hears that the ad was hidden before the next one is requested.
        loader.activity.onInterstitialHidden();
        loader.activity.loadInterstitial();
    }
}
