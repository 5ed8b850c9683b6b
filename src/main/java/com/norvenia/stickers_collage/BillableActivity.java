/*
 * Adds interstitial ads and an optional BillingWrapper to activities. Ads are shown only when the
 * device is not ad-free and the composite-pack preference is off; showing one records the related
 * SKU and a generated id, and both are kept across recreation. Subclasses opt in through the hooks
 * hasInterstitial, scheduleAd and onInterstitialHidden, which do nothing by default. Activity
 * results are forwarded to the billing helper, and the helper is disposed in onDestroy.
 */
package com.norvenia.stickers_collage;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.norvenia.stickers.activity.BaseActivity;
import com.norvenia.stickers.utils.StickerPrefs;
import com.norvenia.stickers_collage.inapp.BillingWrapper;
import com.norvenia.stickers_collage.utils.AppUris;
import com.norvenia.stickers_collage.utils.DeviceState;
import com.norvenia.stickers_collage.utils.InstalledPackages;

public abstract class BillableActivity extends BaseActivity {
    /**
     * Handed to scheduleAd during onCreate when ads are allowed.
     */
    private Runnable loadAdRunnable = new InterstitialAdLoader(this);
    /**
     * Created and connected only when hasInterstitial() returns true; it stays null otherwise.
     */
    protected BillingWrapper interstitialHelper;
    /**
     * Not assigned in this class, so loadInterstitial and isAdLoaded both check it for null.
     */
    protected PublisherInterstitialAd interstitialAd;
    /**
     * Set together with interstitialRelSku whenever an ad is actually shown;
     * hasVisibleInterstitial checks this id for expiry.
     */
    String visibleInterstitialId;
    String interstitialRelSku;

    private boolean shouldShowAds() {
        return !DeviceState.isAdFree(getApplicationContext()) && !StickerPrefs.isCompositePack(getApplicationContext());
    }

    void loadInterstitial() {
        // Any error while building or loading the request is printed and ignored.
        if (interstitialAd != null) try {
            PublisherAdRequest request = AppUris.withDefaults(new PublisherAdRequest.Builder()).build();
            interstitialAd.loadAd(request);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Does nothing by default, so no ad is loaded unless a subclass runs the runnable.
     */
    protected void scheduleAd(Runnable runnable) {

    }

    protected void showInterstitial(String relSku) {
        // The SKU and id are recorded only after show() is called, so a skipped ad leaves the
        // previous values in place.
        if (shouldShowAds() && isAdLoaded()) {
            interstitialAd.show();
            interstitialRelSku = relSku;
            visibleInterstitialId = InstalledPackages.generateId();
        }
    }

    protected boolean hasInterstitial() {
        // Returning false by default means no BillingWrapper is created.
        return false;
    }

    protected void onInterstitialHidden() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (interstitialHelper != null) {
            interstitialHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values are null on a fresh start and restored after recreation.
        interstitialRelSku = savedInstanceState != null ? savedInstanceState.getString("InterstitialRelSku") : null;
        visibleInterstitialId = savedInstanceState != null ? savedInstanceState.getString("VisibleInterstitialId") : null;

        if (hasInterstitial()) {
            interstitialHelper = new BillingWrapper(this);
            interstitialHelper.connect();
        }

        if (shouldShowAds()) {
            scheduleAd(loadAdRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialHelper != null) interstitialHelper.dispose();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (interstitialRelSku != null) {
            outState.putString("InterstitialRelSku", interstitialRelSku);
        }
        if (visibleInterstitialId != null) {
            outState.putString("VisibleInterstitialId", visibleInterstitialId);
        }
    }

    protected boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    protected boolean hasVisibleInterstitial() {
        // True only while an id exists and InstalledPackages does not report it as expired.
        return visibleInterstitialId != null && !InstalledPackages.isExpired(visibleInterstitialId);
    }
}
