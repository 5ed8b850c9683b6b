/*
 * Answers the gate questions that other code asks about ads, layout locks and the first-run toast
 * with a constant false, ignoring the context or activity passed in.
 */
package com.norvenia.stickers_collage.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Device-wide switches that relax the purchase gates. No promotion or device setting applies to
 * this build, so every switch is off: ads stay on, locked layouts stay locked, and the first-run
 * promotion toast is not shown.
 */
public final class DeviceState {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private DeviceState() {
    }

    /** True would turn the interstitials off; only a purchase (composite pack) does that here. */
    public static boolean isAdFree(Context context) {
        return false;
    }

    /** True would lift the layout locks; no device qualifies. */
    public static boolean isRestricted(Context context) {
        return false;
    }

    /** True would show the promotion's first-run toast; no promotion runs. */
    public static boolean shouldShowFirstRunToast(Activity activity) {
        return false;
    }
}
