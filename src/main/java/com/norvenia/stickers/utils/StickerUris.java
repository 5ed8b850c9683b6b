package com.norvenia.stickers.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

public class StickerUris {

    public static final Uri defaultBlurredUri = Uri.parse("blurred_collage://default");

    public static Uri resolveUri(Context context, Uri uri) {
        if (isStickerUri(uri)) {
            if (isBuiltInSticker(uri)) {
                uri = getAssetUri(uri);
            } else if (StickerCache.isCached(context, uri)) {
                uri = StickerCache.getCachedUri(context, uri);
            } else if (StickerPrefs.isCompositePack(context) && StickerCache.hasCachedHost(context, uri.getHost())) {
                uri = StickerCache.getCompositeUri(uri);
            } else if (StickerPrefs.isLocallyCached(context)) {
                uri = Uri.fromFile(getCacheFile(context, uri));
            }
        }
        return uri;
    }

    public static Uri stickerUri(String host, String last) {
        return Uri.parse("sticker://" + host + "/" + last);
    }

    public static File getStickerDir(Context context, String host, boolean preview) {
        // Full images and previews live in separate trees, sticker/host and sticker_preview/host,
        // and mkdirs runs on every call.
        File file = new File(AppUtils.getFilesDirFile(context, preview ? "sticker_preview" : "sticker"), host);
        file.mkdirs();
        return file;
    }

    public static boolean hasEnoughStickers(Context context, String host, int n) {
        return hasEnoughStickersInDir(context, host, n, true);
    }

    /**
     * Built-in sets always pass. Otherwise every entry in the folder counts toward n, so an n of 0
     * passes whenever the folder can be listed.
     */
    public static boolean hasEnoughStickersInDir(Context context, String host, int n, boolean preview) {
        if (!isBuiltInSet(host)) {
            boolean hasStickers = false;
            File stickerDir = getStickerDir(context, host, preview);
            if (stickerDir != null && stickerDir.exists() && stickerDir.isDirectory()) {
                String[] files = stickerDir.list();
                if (files != null && files.length >= n) {
                    hasStickers = true;
                }
            }

            if (!hasStickers) {
                return false;
            }
        }
        return true;
    }

    public static boolean isStickerAvailable(Context context, String host, String packageName, int n) {
        if (isBuiltInSet(host)) {
            return true;
        }

        // Order matters because of short-circuiting: copyToCache is attempted only when the set is
        // not already cached, and the full-size folder is counted only as a last resort when local
        // caching is enabled.
        return StickerCache.isCached(context, host)
                || StickerCache.copyToCache(context, packageName, host)
                || (StickerPrefs.isLocallyCached(context) && hasEnoughStickersInDir(context, host, n, false));

    }

    public static boolean isStickerUri(Uri uri) {
        return uri != null && "sticker".equals(uri.getScheme());
    }

    public static boolean isBuiltInSet(String host) {
        return "popular".equals(host) || "watermark".equals(host);
    }

    public static Uri getLocalUri(Context context, Uri uri) {
        if (isBuiltInSticker(uri)) {
            return getAssetPreviewUri(uri);
        } else {
            // Previews of non-built-in stickers always resolve to the local preview PNG, whether
            // or not that file exists yet.
            File previewFile = getPreviewFile(context, uri);
            return Uri.fromFile(previewFile);
        }
    }

    public static boolean isColorUri(Uri uri) {
        return uri != null && "color".equals(uri.getScheme());
    }

    public static File getCacheFile(Context context, Uri uri) {
        return new File(getStickerDir(context, uri.getHost(), false), uri.getLastPathSegment() + ".png");
    }

    public static boolean isPatternUri(Uri uri) {
        return uri != null && "patterns".equals(uri.getScheme());
    }

    public static File getPreviewFile(Context context, Uri uri) {
        return new File(getStickerDir(context, uri.getHost(), true), uri.getLastPathSegment() + ".png");
    }

    public static boolean isFileUri(Uri uri) {
        return uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }

    public static boolean isBuiltInSticker(Uri uri) {
        return uri != null && isBuiltInSet(uri.getHost());
    }

    public static Uri getAssetUri(Uri uri) {
        // Built-in full images are read from the APK assets under sticker/host/1000/name.png.
        return Uri.parse("file:///android_asset/sticker/" + uri.getHost() + "/1000/" + uri.getLastPathSegment() + ".png");
    }

    private static Uri buildRemoteUri(Uri uri) {
        return Uri.parse("http://cdn.example/stickers/" + uri.getHost() + "/1000/" + uri.getLastPathSegment() + ".png");
    }

    public static Uri getRemoteUri(Uri uri) {
        return buildRemoteUri(uri);
    }

    private static Uri getAssetPreviewUri(Uri uri) {
        return Uri.parse("file:///android_asset/sticker/" + uri.getHost() + "/preview/" + uri.getLastPathSegment() + ".png");
    }

}
