/*
 * The Builder here has only build(), giving an empty request; Google's builder also takes
 * targeting options.
 */
package com.google.android.gms.ads.doubleclick;

/**
 * STAND-IN for Google Mobile Ads' interstitial request (the ad network can't be had here).
 */
public class PublisherAdRequest {

    PublisherAdRequest() {
    }

    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
