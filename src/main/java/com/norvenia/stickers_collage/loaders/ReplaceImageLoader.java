/*
 * Copies the images chosen for replacement into local files on a background thread, producing one
 * ReplaceImageItem per input Uri, each tagged with the action and target types. A remote Uri that
 * already has a local path is used in place. Other remote URIs are downloaded into a cache file
 * unless a usable copy is already there. Local content URIs must be JPEG and are copied into a new
 * media file. The finished list is kept in items: it is handed out again when loading restarts and
 * cleared on reset.
 */
package com.norvenia.stickers_collage.loaders;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.norvenia.stickers_collage.fragments.RetakeDialog;
import com.norvenia.stickers_collage.utils.BitmapUtils;
import com.norvenia.stickers_collage.utils.StorageUtils;
import com.norvenia.stickers_collage.utils.UiUtils;
import com.norvenia.stickers_collage.utils.UriUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ReplaceImageLoader extends AsyncTaskLoader<ArrayList<ReplaceImageItem>> {

    final String logTag = "ReplaceImageLoader";

    private RetakeDialog.TargetType targetType;
    private RetakeDialog.ActionType actionType;
    private ArrayList<Uri> uris;

    private ArrayList<ReplaceImageItem> items;

    /**
     * With null params, uris stays null and loadItems would throw, so callers must pass the
     * "load_uri" list together with both type extras.
     */
    public ReplaceImageLoader(Context context, Bundle params) {
        super(context);
        if (params != null) {
            targetType = RetakeDialog.TargetType.fromInt(params.getInt(RetakeDialog.TargetType.EXTRA));
            actionType = RetakeDialog.ActionType.fromInt(params.getInt(RetakeDialog.ActionType.EXTRA));
            uris = params.getParcelableArrayList("load_uri");
        }
    }

    /**
     * Turns the Uri into its prefetch form and hands it to ImageFetcher, so the picture can be
     * fetched ahead of when it is shown.
     */
    private void prefetch(Uri uri) {
        uri = UriUtils.toPrefetchUri(getContext(), uri);

        ImageFetcher.create(getContext(), uri).fetch();
    }

    public void setResult(ArrayList<ReplaceImageItem> items) {
        // Results that arrive after a reset are dropped, so stale background work cannot bring
        // back a cleared cache.
        if (isReset()) return;

        // The list is stored even while stopped, so onStartLoading can deliver it later without
        // reloading.
        this.items = items;

        if (isStarted()) {
            super.deliverResult(items);
        }
    }

    @Override
    public ArrayList<ReplaceImageItem> loadInBackground() {
        return loadItems();
    }

    @Override
    public void deliverResult(ArrayList<ReplaceImageItem> data) {
        setResult(data);
    }

    public ArrayList<ReplaceImageItem> loadItems() {
        final ArrayList<ReplaceImageItem> result = new ArrayList<ReplaceImageItem>(uris.size());

        for (Uri uri : uris) {
            final ReplaceImageItem item = new ReplaceImageItem(uri, actionType, targetType);
            // The item is added before it is processed, so an early return still includes the
            // failing item together with its error.
            result.add(item);

            boolean remoteUri = UriUtils.isRemote(uri);

            // Already local: only its bounds are decoded and its path reused, with no copy.
            if (remoteUri && UriUtils.hasLocalPath(uri)) {
                item.size = BitmapUtils.decodeSize(getContext(), uri);
                item.path = uri.getPath();
                prefetch(uri);
                continue;
            }

            final File file;
            if (remoteUri) {
                file = UriUtils.getCacheFile(getContext(), uri);
            } else {
                file = UiUtils.createMediaFile(getContext(), StorageUtils.newFileName());
            }
            // A file cannot be created: processing stops and the items built so far are returned.
            if (file == null) {
                Log.d(logTag, "Error creating media file");
                return result;
            }

            try {
                if (UriUtils.isRemote(uri)) {
                    // A cached file under 1000 bytes is treated as incomplete and downloaded
                    // again; a larger one is reused without a network call.
                    if (!file.exists() || file.length() < 1000) {
                        // Offline: the item is marked with NoInternetException and the remaining
                        // URIs are skipped.
                        if (!UiUtils.isOnline(getContext())) {
                            item.path = null;
                            item.error = new NoInternetException();
                            return result;
                        }
                        Uri uri2 = UriUtils.getDownloadUri(uri);

                        InputStream is = new URL(uri2.toString())
                                .openStream();
                        is = new BufferedInputStream(is, 8 * 1024);

                        UiUtils.copyToFile(is, file);
                        prefetch(uri);
                    }
                } else {
                    ParcelFileDescriptor parcelFileDescriptor = null;

                    String mimeType = getContext().getContentResolver().getType(uri);
                    // Only image/jpeg is accepted; a null or other MIME type marks
                    // UnsupportedFormatException and stops the loop.
                    if(!"image/jpeg".equals(mimeType)) {
                        item.path = null;
                        item.error = new UnsupportedFormatException();
                        return result;
                    }

                    parcelFileDescriptor = getContext().getContentResolver()
                            .openFileDescriptor(uri, "r");

                    if (parcelFileDescriptor == null) {
                        throw new IOException("descriptor is null " + uri);
                    }

                    try {
                        FileDescriptor fd = parcelFileDescriptor.getFileDescriptor();
                        UiUtils.copyToFile(new FileInputStream(fd), file);
                    } finally {
                        // Closed in finally so the descriptor is released even if the copy fails.
                        parcelFileDescriptor.close();
                    }
                }

                item.path = file.getAbsolutePath();
                item.size = BitmapUtils.decodeFileSize(item.path);

                // A missing or non-positive decoded size counts as a failed load and goes to the
                // catch below.
                if (item.size == null || item.size.height <= 0 || item.size.height <= 0) {
                    throw new Exception("DecodeBitmapSize is negative");
                }
            } catch (Throwable th) {
                // On any failure the partial file is deleted and the path cleared, but no error is
                // set and the loop moves on to the next Uri.
                StorageUtils.deleteFiles(file);
                item.path = null;
            }
        }

        return result;
    }

    @Override protected void onStartLoading() {
        // A cached result is delivered at once, and a reload is forced only when content changed
        // or nothing is cached yet.
        if (items != null) {
            setResult(items);
        }
        if (takeContentChanged() || items == null) {
            forceLoad();
        }
    }
    @Override protected void onStopLoading() {
    }

    @Override protected void onReset() {
        super.onReset();
        onStopLoading();
        // Clearing the cache makes the next start run loadInBackground again.
        items = null;
    }

    public static class NoInternetException extends Exception {}
    public static class UnsupportedFormatException extends Exception {}
}
