/*
 * Builds a fresh interstitial ad on the activity, sets its unit id and an InterstitialAdListener,
 * then posts a main-thread request to load it.
 */
package com.norvenia.stickers_collage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.norvenia.photo_collada.R;
import com.norvenia.stickers.utils.AppUtils;

class InterstitialAdLoader implements Runnable {
    final BillableActivity activity;

    InterstitialAdLoader(BillableActivity billableActivity) {
        activity = billableActivity;
    }

    @Override
    public void run() {
        // Prepare the Interstitial Ad
        try {
            // Returns early for a dead activity so no ad is created for it.
            if (AppUtils.isActivityDead(activity)) return;
            activity.interstitialAd = new PublisherInterstitialAd(activity);
            // Insert the Ad Unit ID
            activity.interstitialAd.setAdUnitId(activity.getString(R.string.ad_mob_interstitial_unit_id));
            activity.interstitialAd.setAdListener(new InterstitialAdListener(this));
            // Posted to the main looper, so the load runs on the UI thread whichever thread ran
            // this method.
            new Handler(Looper.getMainLooper()).post(new InterstitialCloseRunnable(this));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
