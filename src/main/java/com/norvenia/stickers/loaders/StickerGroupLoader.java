/*
 * Downloads a group of sticker uris into local cache files in the background and posts sticky
 * SizeResult progress events on the default EventBus as it goes. It returns a StickerGroupResult
 * holding the uris, the selected uri and any error that ended the run. The canceled flag is set by
 * cancelDelivery and cleared in onStartLoading; together with isReset, it lets a running loop stop
 * between items. The collection store's loaded state is synced at the end whatever happens.
 */
package com.norvenia.stickers.loaders;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.norvenia.stickers.event.SizeResult;
import com.norvenia.stickers.sync2.StickerCollectionStore;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.HashUtils;
import com.norvenia.stickers.utils.StickerUris;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class StickerGroupLoader extends AsyncTaskLoader {

    final String tag = "StickerGroupLoader";

    private ArrayList<Uri> uris;

    private Uri selectedUri;

    private StickerGroupResult result;

    /**
     * Read by loadGroup and written by cancelDelivery and onStartLoading.
     */
    private boolean canceled = false;

    public StickerGroupLoader(Context context, Bundle bundle) {
        super(context);

        if (bundle != null) {
            uris = bundle.getParcelableArrayList("load_uris");
            selectedUri = bundle.getParcelable("selected_uri");
        }
    }

    public StickerGroupResult loadGroup() {
        StickerGroupResult result = new StickerGroupResult(uris, selectedUri);
        // With no network, the run ends before any progress event, with NoInternetException as the
        // error.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            result.error = new PrepareImageLoader.NoInternetException();
            return result;
        }
        try {
            for (int i = 0; i < uris.size(); i++) {
                // Checked before each item. Setting the error and breaking leaves the remaining
                // uris untouched.
                if (canceled || isReset()) {
                    Log.d(tag, "Canceled or Reset");
                    result.error = new InterruptedException();
                    break;
                }

                // Progress is posted before the work on item i. With 5 uris, the first item posts
                // (5, 0) here and (5, 1) after it finishes.
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(new SizeResult(uris.size(), i));

                Uri uri = uris.get(i);
                File file = StickerUris.getCacheFile(getContext(), uri);
                if (file == null) {
                    Log.d(tag, "Error creating media file");
                    result.error = new FileNotFoundException("Error creating media file");
                    break;
                }

                // Only sticker uris are downloaded. Other uris only pass the file and cancel
                // checks and still post progress.
                if (StickerUris.isStickerUri(uri)) {
                    if (!AppUtils.isNetworkAvailable(getContext())) {
                        Log.d(tag, "Network Not Available");
                        result.error = new PrepareImageLoader.NoInternetException();
                        break;
                    }
                    Uri downloadUri = StickerUris.getRemoteUri(uri);
                    Log.d(tag, "Next uri " + (i + 1) + " (" + uris.size() + ") :" + downloadUri);

                    // A cached file over 1000 bytes is kept whatever the check finds; the ETag is
                    // compared with the file's MD5 only to log a match. The continue also skips
                    // the cancel check and the i+1 progress event below.
                    if (file.exists() && file.length() > 1000) {
                        String localMd5 = HashUtils.md5OfFile(file);
                        if (localMd5 != null) {
                            String eTag = HashUtils.fetchETag(downloadUri.toString());
                            if (eTag != null && eTag.equalsIgnoreCase(localMd5)) {
                                Log.i(tag, "ETag equals md5 of local file, skipping: " + downloadUri);
                            }
                        }
                        // an existing local file is kept and the rest of this step is skipped
                        continue;
                    }

                    // Downloads through an 8192-byte buffered stream into the cache file; any IO
                    // error jumps to the catch and becomes the result error.
                    URL url = new URL(downloadUri.toString());
                    URLConnection connection = url.openConnection();

                    InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                    AppUtils.copyStreamToFile(input, file);
                }

                if (canceled || isReset()) {
                    Log.d(tag, "Canceled or Reset");
                    result.error = new InterruptedException();
                    break;
                }
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(new SizeResult(uris.size(), i + 1));
            }
        } catch (Throwable e) {
            Log.e(tag, "Error: ", e);
            result.error = e;
        } finally {
            // Runs on success, on break and on exception, calling syncLoadedState(true) on a new
            // store; KeyedCursorLoader passes false before its query.
            new StickerCollectionStore(getContext()).syncLoadedState(true);
        }
        return result;
    }

    public void deliverGroup(StickerGroupResult result) {

        // A non-null result arriving after reset is released and not stored. A null result takes
        // the normal path below.
        if (isReset() && result != null) {
            // An async query came in while the loader is stopped
            releaseResult(result);
            return;
        }

        StickerGroupResult oldResult = this.result;
        this.result = result;

        if (isStarted()) {
            super.deliverResult(result);
        }

        // The previous result is released after the new one is handed on. This also happens when
        // it is the same object delivered again from onStartLoading.
        if (oldResult != null) {
            releaseResult(oldResult);
        }
    }

    @Override
    public void onCanceled(Object data) {
        cancelDelivery((StickerGroupResult) data);
    }

    @Override
    public void deliverResult(Object data) {
        deliverGroup((StickerGroupResult) data);
    }

    /**
     * Sets canceled so a running loadGroup stops at its next check. onStartLoading() clears the flag again.
     */
    public void cancelDelivery(StickerGroupResult result) {
        // The base onCanceled runs first. Then the flag stops any loop still running, and the
        // result is released.
        super.onCanceled(result);
        canceled = true;
        releaseResult(result);
    }

    /**
     * Does nothing here. Every release in this class goes through it, so a subclass can free
     * resources by overriding it.
     */
    protected void releaseResult(StickerGroupResult result) {

    }

    @Override
    public Object loadInBackground() {
        return loadGroup();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (result != null) {
            deliverGroup(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
        // Clears the flag left by an earlier cancelDelivery.
        canceled = false;
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // Releases and clears the stored result, so the next start loads again instead of
        // redelivering.
        if (result != null) {
            releaseResult(result);
            result = null;
        }
    }
}
