/*
 * Finds sticker files under the sticker_cache directory of the app's files, with one folder per
 * Uri host and one PNG per last path segment. The checks look only at the file system: a Uri
 * counts as cached when its PNG exists as a regular file, and a host when its folder lists at
 * least one entry. hasCachedHost and copyToCache always return false, and getCompositeUri returns
 * its argument.
 */
package com.norvenia.stickers.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

/**
 * Stickers taken over from installed sticker-pack apps (package suffix apk_id_suffix per group),
 * kept in files/sticker_cache/&lt;group&gt;/&lt;name&gt;.png. Those apps can't be had here, so
 * copyToCache finds none and the composite pack has no cached host: the cache stays empty and
 * every sticker reads as not cached; the checks of the cache files themselves are real.
 */
public class StickerCache {

    private static volatile HashMap<String, String> apkIdSuffixes = new HashMap<>();

    private static File getCacheFile(Context context, Uri uri) {
        // Example: a Uri with host "cats" and last segment "7" maps to sticker_cache/cats/7.png.
        return new File(new File(AppUtils.getFilesDirFile(context, "sticker_cache"), uri.getHost()),
                uri.getLastPathSegment() + ".png");
    }

    public static boolean isCached(Context context, Uri uri) {
        // isFile is false both for a missing path and for a directory with that name.
        return getCacheFile(context, uri).isFile();
    }

    public static boolean isCached(Context context, String host) {
        // File.list returns null when the folder is missing or is not a directory; an empty folder
        // also counts as not cached.
        String[] files = new File(AppUtils.getFilesDirFile(context, "sticker_cache"), host).list();
        return files != null && files.length > 0;
    }

    public static Uri getCachedUri(Context context, Uri uri) {
        // Builds the file Uri whether or not the file exists, so check isCached first.
        return Uri.fromFile(getCacheFile(context, uri));
    }

    public static boolean isGroupCached(Context context, String group) {
        // The group name is used directly as the host folder.
        return isCached(context, group);
    }

    /** Stand-in: no composite-pack app is installed, so it holds no group. */
    public static boolean hasCachedHost(Context context, String host) {
        return false;
    }

    /** Stand-in: without a composite-pack app the uri stays as it is. */
    public static Uri getCompositeUri(Uri uri) {
        return uri;
    }

    /**
     * Stand-in for copying a group out of the sticker-pack app named by packageName (the group's
     * apk_id_suffix): no such app can be installed here, so nothing is copied.
     */
    public static boolean copyToCache(Context context, String packageName, String host) {
        return false;
    }

    public static void setApkIdSuffixes(HashMap<String, String> suffixes) {
        // Replaces the whole map reference rather than copying its entries.
        apkIdSuffixes = suffixes;
    }
}
