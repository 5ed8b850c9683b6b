/*
 * Unlike Google's interstitial, the context and ad unit id are ignored and loadAd only marks a
 * request. Loading and closing happen only through the test hooks.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/**
 * STAND-IN for Google Mobile Ads' interstitial (the ad network can't be had here). By itself it
 * loads nothing: isLoaded() stays false and no callback comes. Only a test's own calls
 * ({@link #testFinishLoading()}, {@link #testClose()}) make a requested ad load, and a shown ad
 * close.
 */
public class PublisherInterstitialAd {

    private AdListener listener;
    private boolean requested;
    private boolean loaded;
    private boolean showing;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        requested = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            showing = true;
        }
    }

    /** Test hook: a requested ad finishes loading. */
    public void testFinishLoading() {
        if (requested) {
            requested = false;
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        }
    }

    /** Test hook: the user closes the ad that is showing. */
    public void testClose() {
        if (showing) {
            showing = false;
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }
}
