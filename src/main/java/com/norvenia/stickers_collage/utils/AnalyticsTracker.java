/*
 * Sends analytics hits through one lazily created Google Analytics tracker shared by the whole
 * process, and installs an uncaught-exception reporter the first time that tracker is built. Each
 * tracking method gets the tracker through getTracker, builds one hit with HitBuilders, and
 * catches and discards any exception thrown while sending, so analytics failures do not reach the
 * caller. Events go under the category "ui_action", timings under "config_action", flags are sent
 * as exception hits, and purchase steps are sent as social hits. The activity start and stop hooks
 * do nothing.
 */
package com.norvenia.stickers_collage.utils;

import android.app.Activity;
import android.content.Context;

import com.norvenia.photo_collada.R;

import java.util.ArrayList;

public class AnalyticsTracker implements com.norvenia.stickers.utils.AnalyticsTracker {

    /**
     * Volatile so the double-checked locking in getTracker sees either null or a tracker whose
     * reporter is already installed.
     */
    private static volatile com.google.android.gms.analytics.Tracker tracker;
    /**
     * Shared instance for callers of the interface methods; the private constructor prevents any
     * other instance.
     */
    public static AnalyticsTracker instance = new AnalyticsTracker();

    private AnalyticsTracker() {

    }

    /**
     * Double-checked lazy creation: the field is read once into a local, and it is read again
     * under the class lock, so concurrent first calls build the tracker and install the handler
     * only once. Later calls return the cached tracker without locking.
     */
    public static com.google.android.gms.analytics.Tracker getTracker(final Context appContext) {
        com.google.android.gms.analytics.Tracker t = tracker;
        if (t == null) {
            synchronized (AnalyticsTracker.class) {
                t = tracker;
                if (t == null) {
                    t = com.google.android.gms.analytics.GoogleAnalytics.getInstance(appContext)
                            .newTracker(R.xml.analytics_tracker);

                    // Package prefixes passed to the parser, which uses them to choose the stack
                    // frame from the app's own code for the crash description.
                    final ArrayList<String> pcks = new ArrayList<String>();
                    pcks.add("com.norvenia.stickers");
                    pcks.add("com.norvenia.photolab");
                    pcks.add("com.norvenia.stickers_collage");
                    // The reporter receives the current default handler, so a crash is reported
                    // and then handed on to that previous handler.
                    com.google.android.gms.analytics.ExceptionReporter myHandler =
                            new com.google.android.gms.analytics.ExceptionReporter(t, Thread.getDefaultUncaughtExceptionHandler(),
                                    appContext);
                    myHandler.setExceptionParser(new AnalyticsExceptionParser(appContext, pcks));
                    // Make myHandler the new default uncaught exception handler.
                    Thread.setDefaultUncaughtExceptionHandler(myHandler);
                    // Published only after the handler is installed, so no thread returns a
                    // tracker before crash reporting is set up.
                    tracker = t;
                }
            }
        }
        return t;
    }

    @Override
    public void trackEvent(final Context context, final String type) {
        try {
            getTracker(context.getApplicationContext()).send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("ui_action").setAction(type).build());
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void trackEventWithLabel(final Context context, final String type, final String label) {
        try {
            // Same event as trackEvent, plus the label and a fixed value of 1.
            getTracker(context.getApplicationContext()).send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("ui_action").setAction(type).setValue(1L).setLabel(label).build());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void trackTimedEvent(final Context context, final String name, final String action, final long timeMillis) {
        try {
            // Unlike the other methods, this passes the given context straight to getTracker. The
            // name becomes the timing variable, the action becomes the label, and the elapsed
            // milliseconds become the value.
            getTracker(context).send(new com.google.android.gms.analytics.HitBuilders.TimingBuilder().setCategory("config_action").setValue(timeMillis).setVariable(name).setLabel(action).build());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void trackEventWithValue(final Context context, final String container, final String type, final String containerId) {
        try {
            // Custom dimension 1 carries the type and dimension 2 carries the container id. The
            // container is used as the event action.
            getTracker(context.getApplicationContext()).send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("ui_action").setAction(container).setCustomDimension(1, type).setCustomDimension(2, containerId).build());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void trackFlag(final Context context, String action, boolean flag) {
        try {
            // Reported as an exception hit: the action is the description and the flag sets the
            // fatal marker.
            getTracker(context.getApplicationContext()).send(new com.google.android.gms.analytics.HitBuilders.ExceptionBuilder().setDescription(action).setFatal(flag).build());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityStart(final Activity activity) {
    }

    @Override
    public void onActivityStop(final Activity activity) {
    }

    /**
     * Purchase steps are social hits whose target is the item id. trackPerformPurchase below uses
     * the action "perform_purchase".
     */
    public void trackPreparePurchase(final Context context, final String itemId) {
        try {
            com.google.android.gms.analytics.Tracker tracker = getTracker(context.getApplicationContext());
            tracker.send(new com.google.android.gms.analytics.HitBuilders.SocialBuilder().setAction("prepare_purchase").setTarget(itemId).build());
        } catch (Throwable ignored) {
        }
    }

    public void trackPerformPurchase(final Context context, final String itemId) {
        try {
            com.google.android.gms.analytics.Tracker tracker = getTracker(context.getApplicationContext());
            tracker.send(new com.google.android.gms.analytics.HitBuilders.SocialBuilder().setAction("perform_purchase").setTarget(itemId).build());
        } catch (Throwable ignored) {
        }
    }
}
