/*
 * Reads and writes two boolean flags, composite_pack and locally_cached, in the private "sticks"
 * preferences file, apart from the "stick_sync" file the sync code uses; every public method goes
 * through setFlag or getFlag.
 */
package com.norvenia.stickers.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StickerPrefs {

    private static void setFlag(Context context, String name, boolean val) {
        SharedPreferences prefs = context.getSharedPreferences("sticks", Context.MODE_PRIVATE);
        // apply() changes the in-memory values at once and writes to disk in the background, so a
        // following getFlag already sees the new value.
        prefs.edit().putBoolean(name, val).apply();
    }

    public static void setCompositePack(Context context, boolean val) {
        setFlag(context, "composite_pack", val);
    }

    public static boolean isCompositePack(Context context) {
        return getFlag(context, "composite_pack");
    }

    /**
     * A flag that was never set reads as false.
     */
    private static boolean getFlag(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences("sticks", Context.MODE_PRIVATE);
        boolean defaultVal = false;
        return prefs.getBoolean(name, defaultVal);
    }

    public static void setLocallyCached(Context context, boolean val) {
        setFlag(context, "locally_cached", val);
    }

    public static boolean isLocallyCached(Context context) {
        return getFlag(context, "locally_cached");
    }
}
