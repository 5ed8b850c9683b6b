/*
 * Decides after each exit from the editor, from counters in the rate_us preferences, whether the
 * rating dialog is shown.
 */
package com.norvenia.stickers_collage.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.norvenia.stickers_collage.picker.RateUsDialog;

/**
 * When to ask for a rating: every fifth time the editor is left, until the user has rated or
 * declined, and at most three times.
 */
public class RateUsHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("rate_us", Context.MODE_PRIVATE);
    }

    /** Counts this exit from the editor; shows the dialog and returns true when one is due. */
    public static boolean showIfDue(FragmentActivity activity) {
        SharedPreferences prefs = prefs(activity);
        int exits = prefs.getInt("exits", 0) + 1;
        prefs.edit().putInt("exits", exits).apply();
        // Example: the 5th, 10th and 15th exits are due while rated is false and shown is below 3;
        // shown rises only through onShown, so the cap counts dialogs reported as shown, not calls
        // to this method.
        boolean due = !prefs.getBoolean("rated", false) && exits % 5 == 0 && prefs.getInt("shown", 0) < 3;
        if (due) {
            RateUsDialog.show(activity);
        }
        return due;
    }

    public static void setRated(Context context, boolean rated) {
        // Passing false makes the dialog due again on later multiples of five exits.
        prefs(context).edit().putBoolean("rated", rated).apply();
    }

    public static void onShown(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt("shown", prefs.getInt("shown", 0) + 1).apply();
    }
}
