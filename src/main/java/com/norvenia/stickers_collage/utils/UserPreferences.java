/*
 * Static accessors over the private "user_data" SharedPreferences. They store the current aspect
 * ratio, the auto-create behaviour, times and new-or-old flag, the last watermark path, and the
 * bother-user time. Writes use apply, which commits in memory at once and writes to disk in the
 * background. Getters fall back to defaults: ratio 1, behaviour -1, auto-create and bother times
 * one day before now, old time 0, and use-new true. Setting either auto-create time also
 * overwrites the bother-user time.
 */
package com.norvenia.stickers_collage.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvenia.stickers_collage.model.AspectRatio;

public class UserPreferences {

    public static float getCurrentRatio(Context context) {

        SharedPreferences pref = getUserPreferences(context);
        if (pref != null) {
            return pref.getFloat(KEY_CURRENT_RATIO, 1f);
        }
        return 1f;
    }

    public static void setCurrentRatio(Context context, float currentRatio) {

        getUserPreferences(context).edit().putFloat(KEY_CURRENT_RATIO, currentRatio).apply();
    }

    public static void setAutoCreateBehaviour(Context context, int autoCreateBehaviour) {

        getUserPreferences(context).edit().putInt(KEY_AUTO_CREATE_BEHAVIOUR, autoCreateBehaviour).apply();

    }

    public static void setAutoCreateTime(Context context, long autoCreateTime) {

        getUserPreferences(context).edit().putLong(KEY_AUTO_CREATE_TIME, autoCreateTime).apply();
        // The bother-user time follows every change of the auto-create time; setAutoCreateOldTime
        // does the same.
        setBotherUserTime(context, autoCreateTime);
    }

    public static void setAutoCreateFromModel(Context context, AspectRatio aspectRatio) {
        // Only the ratio of the aspect ratio is stored.
        setCurrentRatio(context, aspectRatio.getRatio());
    }

    public static void setLastWatermark(Context context, String watermarkPath) {
        getUserPreferences(context).edit().putString(KEY_LAST_WATERMARK, watermarkPath).apply();
    }

    public static void setAutoCreateUseNew(Context context, boolean useNew) {
        getUserPreferences(context).edit().putBoolean(KEY_AUTO_CREATE_USE_NEW, useNew).apply();
    }

    public static String getLastWatermark(Context context) {

        return getUserPreferences(context) != null ? getUserPreferences(context).getString(KEY_LAST_WATERMARK, null) : null;

    }

    public static void setAutoCreateOldTime(Context context, long time) {

        getUserPreferences(context).edit().putLong(KEY_AUTO_CREATE_OLD_TIME, time).apply();
        setBotherUserTime(context, time);
    }

    public static long getAutoCreateTime(Context context) {
        // The default is now minus 86,400,000 ms (one day) and is computed on each call. An unset
        // value therefore always reads as exactly one day ago.
        long defaultTime = System.currentTimeMillis() - 1000 * 60 * 60 * 24;
        SharedPreferences pref = getUserPreferences(context);
        return pref != null ? pref.getLong(KEY_AUTO_CREATE_TIME, defaultTime) : defaultTime;
    }

    public static void setBotherUserTime(Context context, long time) {

        getUserPreferences(context).edit().putLong(KEY_BOTHER_USER_TIME, time).apply();
    }

    public static long getAutoCreateOldTime(Context context) {

        SharedPreferences pref = getUserPreferences(context);
        return pref != null ? pref.getLong(KEY_AUTO_CREATE_OLD_TIME, 0) : 0;
    }

    public static boolean isAutoCreateUseNew(Context context) {

        // Defaults to true when the flag was never saved.
        return getUserPreferences(context).getBoolean(KEY_AUTO_CREATE_USE_NEW, true);
    }

    public static long getBotherUserTime(Context context) {

        long defaultTime = System.currentTimeMillis() - 1000 * 60 * 60 * 24;
        SharedPreferences pref = getUserPreferences(context);
        return pref != null ? pref.getLong(KEY_BOTHER_USER_TIME, defaultTime) : defaultTime;
    }

    public static int getAutoCreateBehaviour(Context context) {
        SharedPreferences pref = getUserPreferences(context);
        // -1 is returned when no behaviour was ever saved.
        return pref != null ? pref.getInt(KEY_AUTO_CREATE_BEHAVIOUR, -1) : -1;
    }

    /**
     * These strings are the keys stored on disk, so renaming one makes values already saved under
     * the old key unreadable.
     */
    private static final String KEY_CURRENT_RATIO = "KEY_CURRENT_RATIO";
    private static final String KEY_AUTO_CREATE_BEHAVIOUR = "KEY_AUTO_CREATE_BEHAVIOUR";
    private static final String KEY_AUTO_CREATE_TIME = "KEY_AUTO_CREATE_TIME";
    private static final String KEY_BOTHER_USER_TIME = "KEY_BOTHER_USER_TIME";
    private static final String KEY_LAST_WATERMARK = "KEY_LAST_WATERMARK";
    private static final String KEY_AUTO_CREATE_USE_NEW = "KEY_AUTO_CREATE_USE_NEW";
    private static final String KEY_AUTO_CREATE_OLD_TIME = "KEY_AUTO_CREATE_OLD_TIME";
    private static final String USER_DATA = "user_data";

    /**
     * Every accessor fetches the preferences by name with the given context, so any context of the
     * app reaches the same file.
     */
    private static SharedPreferences getUserPreferences(Context context) {
        return context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
    }

}
