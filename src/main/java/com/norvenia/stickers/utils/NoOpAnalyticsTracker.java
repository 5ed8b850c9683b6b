/*
 * Implements every AnalyticsTracker call with an empty body, so any call Analytics routes here is
 * dropped with no effect whatever its arguments, null contexts included; no method reads its
 * parameters, so none can throw on them.
 */
package com.norvenia.stickers.utils;

import android.app.Activity;
import android.content.Context;

final class NoOpAnalyticsTracker implements AnalyticsTracker {


    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityStop(Activity activity) {

    }

    @Override
    public void trackEvent(Context context, String eventName) {

    }

    @Override
    public void trackEventWithLabel(Context context, String eventName, String label) {

    }

    @Override
    public void trackTimedEvent(Context context, String eventName, String label, long duration) {

    }

    @Override
    public void trackEventWithValue(Context context, String eventName, String valueName, String value) {

    }

    @Override
    public void trackFlag(Context context, String flagName, boolean enabled) {

    }

}
