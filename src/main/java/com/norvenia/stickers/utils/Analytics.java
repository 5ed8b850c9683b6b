/*
 * Static front for analytics calls: each method finds an AnalyticsTracker and forwards its
 * arguments unchanged. The tracker comes from the application object when it implements
 * AnalyticsProvider and is then cached in a volatile static field; otherwise the shared no-op
 * tracker absorbs the call.
 */
package com.norvenia.stickers.utils;

import android.app.Activity;
import android.content.Context;

public class Analytics {

    private static volatile AnalyticsTracker tracker;

    private static AnalyticsTracker getTracker(Context context) {
        // Read once into a local so the null check and the return see the same value of the
        // volatile field.
        AnalyticsTracker tracker = Analytics.tracker;
        // A null context or a non-provider application leaves the field null, so the lookup
        // repeats on each call rather than caching the no-op.
        if (tracker == null && context != null
                && context.getApplicationContext() instanceof AnalyticsProvider) {
            tracker = ((AnalyticsProvider) context.getApplicationContext()).getAnalytics();
            Analytics.tracker = tracker;
        }
        return tracker != null ? tracker : AnalyticsTracker.noOp;
    }

    public static void onActivityStart(Activity activity) {
        getTracker(activity).onActivityStart(activity);
    }

    public static void onActivityStop(Activity activity) {
        getTracker(activity).onActivityStop(activity);
    }

    public static void trackEvent(Context context, String eventName) {
        getTracker(context).trackEvent(context, eventName);
    }

    public static void trackEventWithLabel(Context context, String eventName, String label) {
        getTracker(context).trackEventWithLabel(context, eventName, label);
    }

    public static void trackTimedEvent(Context context, String eventName, String label, long duration) {
        getTracker(context).trackTimedEvent(context, eventName, label, duration);
    }

    public static void trackEventWithValue(Context context, String eventName, String valueName, String value) {
        getTracker(context).trackEventWithValue(context, eventName, valueName, value);
    }

    public static void trackFlag(Context context, String flagName, boolean enabled) {
        getTracker(context).trackFlag(context, flagName, enabled);
    }

    public static void logException(Throwable exception) {
    }
}
