/*
 * Base activity for screens that may use in-app billing or interstitial ads. When a subclass
 * returns true from usesInAppBilling, onCreate creates and initializes an InAppHelper, which then
 * receives every activity result and is disposed in onDestroy. The sku and id of a shown
 * interstitial survive recreation through the saved state. A paused flag follows onPause and
 * onResume, and analytics bracket onStart and onStop.
 */
package com.norvenia.stickers_collage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.norvenia.stickers.utils.ActivityUtils;
import com.norvenia.stickers_collage.inapp.InAppHelper;
import com.norvenia.stickers_collage.utils.AnalyticsUtils;
import com.norvenia.stickers_collage.utils.SkuUtils;
import com.norvenia.stickers_collage.utils.UiUtils;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Null unless usesInAppBilling returned true in onCreate, which is why every use checks for
     * null first.
     */
    protected InAppHelper inAppHelper;
    /**
     * Stays null unless a subclass assigns it; loadInterstitial and isInterstitialLoaded both
     * allow for null.
     */
    protected com.google.android.gms.ads.doubleclick.g interstitialAd;
    /**
     * Both interstitial fields are set together only in showInterstitial and are restored from the
     * saved state in onCreate.
     */
    String interstitialSku;
    String interstitialId;
    /**
     * True from onPause until the next onResume; subclasses read it through isPaused.
     */
    private boolean paused = false;
    private Runnable readyRunnable = new ReadyRunnable(this);

    /**
     * Any Throwable from building or sending the request is caught and printed, so an ad failure
     * does not end the activity.
     */
    private void loadInterstitial() {
        if (interstitialAd != null) {
            try {
                com.google.android.gms.ads.doubleclick.d adRequest = UiUtils
                        .setupAdRequest(new com.google.android.gms.ads.doubleclick.f()).a();
                interstitialAd.a(adRequest);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing in this class, so the runnable that onCreate passes in runs only if a subclass
     * overrides this.
     */
    protected void runWhenReady(Runnable runnable) {
    }

    /**
     * Does nothing when no ad is loaded. Each showing gets a fresh id, so isInterstitialVisible
     * reflects only the latest one.
     */
    protected void showInterstitial(String skuToRemoveOnSuccess) {
        if (isInterstitialLoaded()) {
            interstitialAd.b();
            interstitialSku = skuToRemoveOnSuccess;
            interstitialId = SkuUtils.newId();
        }
    }

    protected boolean usesInAppBilling() {
        return false;
    }

    protected boolean isPaused() {
        return paused;
    }

    protected void onInterstitialReady() {
    }

    protected boolean isInterstitialLoaded() {
        return interstitialAd != null && interstitialAd.a();
    }

    protected boolean isInterstitialVisible() {
        // Visible while an id is recorded and SkuUtils has not marked that id as dismissed.
        return interstitialId != null && !SkuUtils.isDismissed(interstitialId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (inAppHelper != null) {
            inAppHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys give null, which matches the state before any interstitial was shown.
        interstitialSku = savedInstanceState != null ? savedInstanceState.getString("InterstitialRelSku") : null;
        interstitialId = savedInstanceState != null ? savedInstanceState.getString("VisibleInterstitialId") : null;
        if (usesInAppBilling()) {
            inAppHelper = new InAppHelper(this);
            inAppHelper.init();
        }
        // Runs after the billing helper is initialized, so an overriding runWhenReady can already
        // use inAppHelper.
        runWhenReady(readyRunnable);
        ActivityUtils.onActivityCreate(this);
    }

    @Override
    @Deprecated
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the framework options menu from being shown; these screens handle
        // menus elsewhere.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inAppHelper != null) {
            inAppHelper.dispose();
        }
    }

    @Override
    @Deprecated
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    @Deprecated
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null values are written; onCreate reads an absent key back as null.
        if (interstitialSku != null) {
            outState.putString("InterstitialRelSku", interstitialSku);
        }
        if (interstitialId != null) {
            outState.putString("VisibleInterstitialId", interstitialId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsUtils.onStart(this);
    }

    @Override
    protected void onStop() {
        // Analytics stop before super.onStop, mirroring onStart, where they begin after
        // super.onStart.
        AnalyticsUtils.onStop(this);
        super.onStop();
    }
}
