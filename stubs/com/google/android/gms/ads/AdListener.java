/*
 * Only onAdLoaded and onAdClosed exist in this stub; Google's AdListener also has callbacks such
 * as onAdFailedToLoad and onAdOpened.
 */
package com.google.android.gms.ads;

/**
 * STAND-IN for Google Mobile Ads' ad callbacks (the ad network can't be had here).
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
