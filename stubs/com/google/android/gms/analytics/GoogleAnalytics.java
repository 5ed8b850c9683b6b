// Stand-in for Google Analytics v4 (play-services-analytics), which can't be had here: no network,
// the trackers keep the hits they are sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /**
     * The context goes unused here, while the library keeps the application context.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource is not read by the stand-in. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
