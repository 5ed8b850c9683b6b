/*
 * Tracks two things: ids of hidden interstitials, kept in memory for the life of the process only,
 * and per-sku unlock flags in the installed_packages preferences, which persist.
 */
package com.norvenia.stickers_collage.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvenia.stickers_collage.cache.InAppSource;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Watch-an-ad bookkeeping: ids of interstitials that were shown and have since been hidden, and
 * the skus unlocked because their interstitial was watched to the end (kept in preferences).
 */
public final class InstalledPackages {

    private static final String PREFS = "installed_packages";
    /**
     * Never cleared, so a hidden id stays expired for the life of the process; ids not yet hidden,
     * null among them, read as not expired.
     */
    private static final Set<String> hiddenIds = new HashSet<>();

    private InstalledPackages() {
    }

    /** A fresh id for an interstitial that is being shown. */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /** True once the interstitial with this id has been hidden. */
    public static synchronized boolean isExpired(String id) {
        return hiddenIds.contains(id);
    }

    public static synchronized void onInterstitialHidden(String id) {
        if (id != null) {
            hiddenIds.add(id);
        }
    }

    /** The interstitial shown for this sku was closed: the sku is unlocked from now on. */
    public static void onSkuInterstitialClosed(Context context, String sku) {
        prefs(context).edit().putBoolean(sku, true).apply();
        // Listeners of InAppSource hear of the unlock right after the write; apply updates the
        // in-memory preferences at once, so a reload already sees the sku as installed.
        InAppSource.notifyChanges(context);
    }

    /** True only for a sku whose interstitial was watched and closed. */
    public static boolean isInstalled(Context context, String sku) {
        // A null sku is rejected before it could be used as a preference key.
        return sku != null && prefs(context).getBoolean(sku, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
