/*
 * Reads and writes two string values in the private "sticker_groups" preferences file. Each getter
 * returns null when its value was never stored.
 */
package com.norvenia.stickers.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sticker picker's remembered state: the last chosen group and the holiday codes that were
 * active when the picker was last opened.
 */
public class GroupPrefs {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("sticker_groups", Context.MODE_PRIVATE);
    }

    public static void setPendingGroup(Context context, String group) {
        // apply() writes to disk asynchronously, but a getter called right after already sees the
        // new value.
        getPrefs(context).edit().putString("pending_group", group).apply();
    }

    public static String getPendingGroup(Context context) {
        return getPrefs(context).getString("pending_group", null);
    }

    public static String getStoredHolidays(Context context) {
        return getPrefs(context).getString("stored_holidays", null);
    }

    public static void setStoredHolidays(Context context, String holidays) {
        getPrefs(context).edit().putString("stored_holidays", holidays).apply();
    }
}
