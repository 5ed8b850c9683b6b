package com.norvenia.stickers.loaders;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.a_2;
import android.util.Log;

import com.norvenia.stickers.models.Retake.ActionType;
import com.norvenia.stickers.models.Retake.TargetType;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.CameraStorage;
import com.norvenia.stickers.utils.ImageRequests;
import com.norvenia.stickers.utils.ImageSizes;
import com.norvenia.stickers.utils.StickerPrefs;
import com.norvenia.stickers.utils.StickerUris;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * For each uri in the bundle, finds the image size and makes sure the image is available. Returns
 * one ImageLoadResult per processed uri.
 */
public class PrepareImageLoader extends a_2 {

    final String tag = "ReplaceImageLoader";

    private ArrayList<Uri> uris;

    private TargetType targetType;

    private ActionType actionType;

    private ArrayList<ImageLoadResult> results;

    /**
     * prepareImages reads uris, so the bundle must carry a "load_uri" list.
     */
    public PrepareImageLoader(Context context, Bundle bundle) {
        super(context);

        if (bundle != null) {
            targetType = TargetType.fromInt(bundle.getInt("EXTRA_TARGET_TYPE"));
            actionType = ActionType.fromInt(bundle.getInt("EXTRA_ACTION_TYPE"));
            uris = bundle.getParcelableArrayList("load_uri");
        }
    }

    private void prefetch(Uri uri) {
        // Resolves before fetching, so callers pass the unresolved sticker uri.
        uri = StickerUris.resolveUri(h(), uri);
        ImageRequests.load(h(), uri).fetch();
    }

    public ArrayList<ImageLoadResult> prepareImages() {
        // Each result is added before it is checked, so the list ends with the uri that stopped
        // the loop. Uris after a break get no entry.
        ArrayList<ImageLoadResult> results = new ArrayList<ImageLoadResult>(uris.size());

        for (Uri uri : uris) {
            ImageLoadResult result = new ImageLoadResult(uri, actionType, targetType);
            results.add(result);

            if (!StickerUris.isStickerUri(uri)) {
                result.error = new IOException("Unknown uri");
                break;
            }

            // Built-in stickers take their size from the asset and need no file or network.
            if (StickerUris.isBuiltInSticker(uri)) {
                result.size = ImageSizes.getAssetSize(h(),
                        StickerUris.getAssetUri(uri));
                prefetch(uri);
                continue;
            }

            Uri resolved = StickerUris.resolveUri(h(), uri);
            if ("android.resource".equals(resolved.getScheme())) {
                try {
                    // If reading the size fails, the result keeps a null size and no error.
                    result.size = ImageSizes.getResourceImageSize(h(), resolved);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                prefetch(uri); // prefetches resolved uri
                continue;
            }

            // Only this entry fails. Later uris are still processed.
            if (!StickerPrefs.isLocallyCached(h())) {
                result.error = new IOException("Unknown uri");
                continue;
            }

            File file = StickerUris.getCacheFile(h(), uri);
            if (file == null) {
                Log.d(tag, "Error creating media file");
                result.error = new IOException("Error creating media file");
                break;
            }
            try {
                // A file under 1000 bytes is treated as incomplete and downloaded again.
                if (!file.exists() || file.length() < 1000) {
                    // With no network, this uri and all later ones stop.
                    if (!AppUtils.isNetworkAvailable(h())) {
                        result.error = new NoInternetException();
                        break;
                    }
                    Uri downloadUri = StickerUris.getRemoteUri(uri);
                    URL url = new URL(downloadUri.toString());
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    AppUtils.copyToFile(input, file);
                    prefetch(uri); // prefetches resolved uri
                }
                result.size = ImageSizes.getFileImageSize(file.getAbsolutePath());
                // A null size or non-positive height becomes an error through the catch below.
                if (result.size == null || result.size.height <= 0 || result.size.height <= 0) {
                    throw new Exception("DecodeBitmapSize is negative");
                }
            } catch (Throwable e) {
                // On any failure, including the download, the cache file is removed so the next
                // attempt downloads it again.
                CameraStorage.deleteInBackground(new File[] { file });
                result.error = e;
            }
        }

        return results;
    }

    public void deliver(ArrayList<ImageLoadResult> results) {
        if (l()) {
            // An async query came in while the loader is stopped
            return;
        }

        // Stored before the conditional hand-off so n() can deliver them again.
        this.results = results;

        if (j()) {
            super.b(results);
        }
    }

    @Override
    public void b(Object data) {
        deliver((ArrayList<ImageLoadResult>) data);
    }

    @Override
    public Object d() {
        return prepareImages();
    }

    @Override
    protected void n() {
        if (results != null) {
            deliver(results);
        }
        // p() runs when nothing is cached yet or w() is true. Otherwise cached results are only
        // redelivered.
        if (w() || results == null) {
            p();
        }
    }

    /**
     * Empty, so the call in v() does nothing for this loader.
     */
    @Override
    protected void r() {
    }

    @Override
    protected void v() {
        super.v();

        // Ensure the loader is stopped
        r();

        // Clearing results makes the next n() load again instead of redelivering.
        results = null;
    }

    /**
     * Also used by StickerGroupLoader when the network is unavailable.
     */
    public static class NoInternetException extends Exception {
    }
}
