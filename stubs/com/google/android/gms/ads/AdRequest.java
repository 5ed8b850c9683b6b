/*
 * The Builder here has only build(), giving an empty request; Google's builder also takes options
 * such as keywords.
 */
package com.google.android.gms.ads;

/**
 * STAND-IN for Google Mobile Ads' banner request (the ad network can't be had here).
 */
public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
