/*
 * Background loader that checks a list of image uris and returns a size or an error for each one
 * it handles. prepareImages sorts each uri into built-in sticker assets, android.resource images,
 * or remote stickers. Remote stickers are downloaded into a local cache file when it is missing or
 * tiny, and ImageLoader prefetches along the way. deliver, onStartLoading and onReset keep the
 * last result list, so a restarted loader redelivers it instead of loading again.
 */
package com.norvenia.stickers.loaders;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.norvenia.stickers.models.Retake.ActionType;
import com.norvenia.stickers.models.Retake.TargetType;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.CameraStorage;
import com.norvenia.stickers.utils.ImageLoader;
import com.norvenia.stickers.utils.ImageSizes;
import com.norvenia.stickers.utils.StickerPrefs;
import com.norvenia.stickers.utils.StickerUris;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class PrepareImageLoader extends AsyncTaskLoader {

    final String tag = "ReplaceImageLoader";

    private ArrayList<Uri> uris;

    private TargetType targetType;

    private ActionType actionType;

    private ArrayList<ImageLoadResult> results;

    public PrepareImageLoader(Context context, Bundle bundle) {
        super(context);

        if (bundle != null) {
            // Reads the target type, action type and uri list from fixed bundle keys; a missing
            // int key reads as 0 before fromInt.
            targetType = TargetType.fromInt(bundle.getInt("EXTRA_TARGET_TYPE"));
            actionType = ActionType.fromInt(bundle.getInt("EXTRA_ACTION_TYPE"));
            uris = bundle.getParcelableArrayList("load_uri");
        }
    }

    private void prefetch(Uri uri) {
        // The uri is resolved here, so callers pass the unresolved sticker uri.
        uri = StickerUris.resolveUri(getContext(), uri);
        ImageLoader.load(getContext(), uri).fetch();
    }

    public ArrayList<ImageLoadResult> prepareImages() {
        // Each result is added to the list before any check, so a failing uri still appears with
        // its error set.
        ArrayList<ImageLoadResult> results = new ArrayList<ImageLoadResult>(uris.size());

        for (Uri uri : uris) {
            ImageLoadResult result = new ImageLoadResult(uri, actionType, targetType);
            results.add(result);

            // Uris that StickerUris does not recognise get an "Unknown uri" error, and the loop
            // moves on to the next one.
            if (!StickerUris.isStickerUri(uri)) {
                result.error = new IOException("Unknown uri");
                continue;
            }

            if (StickerUris.isBuiltInSticker(uri)) {
                result.size = ImageSizes.getAssetSize(getContext(),
                        StickerUris.getAssetUri(uri));
                prefetch(uri);
                continue;
            }

            Uri resolved = StickerUris.resolveUri(getContext(), uri);
            // Resource uris only need their size read. A failure there is printed and leaves size
            // null with no error set.
            if ("android.resource".equals(resolved.getScheme())) {
                try {
                    result.size = ImageSizes.getResourceImageSize(getContext(), resolved);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                prefetch(uri); // prefetches resolved uri
                continue;
            }

            // Other stickers are handled only when StickerPrefs.isLocallyCached is true; otherwise
            // they are marked as unknown too.
            if (!StickerPrefs.isLocallyCached(getContext())) {
                result.error = new IOException("Unknown uri");
                continue;
            }

            File file = StickerUris.getCacheFile(getContext(), uri);
            if (file == null) {
                Log.d(tag, "Error creating media file");
                result.error = new IOException("Error creating media file");
                // break ends the whole loop rather than skipping to the next uri, so uris after
                // this one get no ImageLoadResult; the no-network case below does the same.
                break;
            }
            try {
                // A missing file, or one under 1000 bytes, is downloaded again; an existing larger
                // file is used as it is.
                if (!file.exists() || file.length() < 1000) {
                    if (!AppUtils.isNetworkAvailable(getContext())) {
                        result.error = new NoInternetException();
                        break;
                    }
                    Uri downloadUri = StickerUris.getRemoteUri(uri);
                    URL url = new URL(downloadUri.toString());
                    // The stream is wrapped in an 8192-byte buffer and handed to
                    // AppUtils.copyStreamToFile.
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    AppUtils.copyStreamToFile(input, file);
                    prefetch(uri); // prefetches resolved uri
                }
                result.size = ImageSizes.getFileImageSize(file.getAbsolutePath());
                // A null size or a non-positive side becomes an error through the catch below.
                if (result.size == null || result.size.width <= 0 || result.size.height <= 0) {
                    throw new Exception("DecodeBitmapSize is negative");
                }
            } catch (Throwable e) {
                // Any failure, including the size check above, records the throwable and deletes
                // the cache file in the background, so a later run downloads it again.
                CameraStorage.deleteInBackground(new File[] { file });
                result.error = e;
            }
        }

        return results;
    }

    public void deliver(ArrayList<ImageLoadResult> results) {
        // Results arriving after reset are dropped without being stored.
        if (isReset()) {
            // An async query came in while the loader is stopped
            return;
        }

        // Stored before the conditional hand-off so onStartLoading() can deliver them again.
        this.results = results;

        if (isStarted()) {
            super.deliverResult(results);
        }
    }

    @Override
    public void deliverResult(Object data) {
        deliver((ArrayList<ImageLoadResult>) data);
    }

    @Override
    public Object loadInBackground() {
        return prepareImages();
    }

    @Override
    protected void onStartLoading() {
        if (results != null) {
            deliver(results);
        }
        // forceLoad() runs when nothing is cached yet or takeContentChanged() is true. Otherwise cached results are only
        // redelivered.
        if (takeContentChanged() || results == null) {
            forceLoad();
        }
    }

    /**
     * Empty, so the call in onReset() does nothing for this loader.
     */
    @Override
    protected void onStopLoading() {
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // Clearing results makes the next onStartLoading() load again instead of redelivering.
        results = null;
    }

    /**
     * Set as the error when a download is needed but AppUtils.isNetworkAvailable reports no
     * network; StickerGroupLoader uses it as well.
     */
    public static class NoInternetException extends Exception {
    }
}
