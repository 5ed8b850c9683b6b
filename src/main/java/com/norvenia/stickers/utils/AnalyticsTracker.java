/*
 * Sink for lifecycle and event calls forwarded by Analytics; each method gets the arguments
 * exactly as they were passed to Analytics.
 */
package com.norvenia.stickers.utils;

import android.app.Activity;
import android.content.Context;

public interface AnalyticsTracker {

    /**
     * Shared do-nothing instance that Analytics returns whenever no tracker is found.
     */
    AnalyticsTracker noOp = new NoOpAnalyticsTracker();

    void onActivityStart(Activity activity);

    void onActivityStop(Activity activity);

    void trackEvent(Context context, String eventName);

    void trackEventWithLabel(Context context, String eventName, String label);

    void trackTimedEvent(Context context, String eventName, String label, long duration);

    void trackEventWithValue(Context context, String eventName, String valueName, String value);

    void trackFlag(Context context, String flagName, boolean enabled);

}
