/*
 * Downloads the sticker group list as JSON with a conditional GET, stores it through StickerSync,
 * then runs StickerSync.syncStickers and tallies failures into the caller's SyncResult. The
 * server's Last-Modified time is kept in the "stick_sync" preferences and sent back as
 * If-Modified-Since, so an unchanged list costs a 304 with no body. When groups or stickers
 * changed, observers of the collection URI are notified once at the end.
 */
package com.norvenia.stickers.sync;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.util.Log;

import com.norvenia.stickers.sync2.StickerCollectionStore;
import com.norvenia.stickers.sync2.StickerSync;
import com.norvenia.stickers.utils.AppUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class StickerSyncTask {

    private static final String TAG = "StickerSyncAdapter";

    private static final String LAST_MODIFIED = "Last-Modified";

    /**
     * resetSyncPeriod calls this so the next sync downloads the full list even when the server
     * copy is unchanged.
     */
    public static void clearLastModified(Context context) {
        SharedPreferences settings = context.getSharedPreferences("stick_sync", Context.MODE_PRIVATE);
        settings.edit().remove(LAST_MODIFIED).commit();
    }

    public void sync(Context context, SyncResult result) {

        long start = System.currentTimeMillis();

        boolean collectionChanged = false;

        HttpURLConnection urlConnection = null;

        String lastModifiedKey = LAST_MODIFIED;
        SharedPreferences settings = context.getSharedPreferences("stick_sync", Context.MODE_PRIVATE);

        try {
            // Reads 0 when no time is stored; for HttpURLConnection an If-Modified-Since of 0
            // means the fetch always happens.
            long ifModifiedSince = settings.getLong(lastModifiedKey, 0);

            URL url = new URL("https://stickers-src.example/stickers/stickers.json");
            urlConnection = (HttpURLConnection) url.openConnection();

            {
                Log.d(TAG, "Set IfLastModified: " + ifModifiedSince);
                urlConnection.setIfModifiedSince(ifModifiedSince);
            }

            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();

            // Only 200 stores data; 304 and 204 leave the stored groups as they are, and any other
            // code is logged but counted nowhere in the result.
            switch (responseCode) {

                case HttpURLConnection.HTTP_OK: {
                    assert urlConnection.getContentType().startsWith("application/json");
                    Log.d(TAG, "connect() time: " + (System.currentTimeMillis() - start));

                    final long startReading = System.currentTimeMillis();

                    String data = AppUtils.readStream(urlConnection.getInputStream());
                    JSONObject messageObject = new JSONObject(data);

                    Log.d(TAG, "read json time: " + (System.currentTimeMillis() - startReading));

                    final long startInsert = System.currentTimeMillis();

                    // If parsing or storing throws, the Last-Modified below is never saved, so the
                    // next sync asks for the full list again.
                    StickerSync.storeGroups(context, messageObject);

                    Log.d(TAG, "insert db time: " + (System.currentTimeMillis() - startInsert));

                    // Save new last modified field
                    {
                        SharedPreferences.Editor editor = settings.edit();
                        Log.d(TAG, "Get LastModified: " + urlConnection.getLastModified());
                        // getLastModified returns 0 when the response has no Last-Modified header,
                        // which makes the next request unconditional.
                        editor.putLong(lastModifiedKey, urlConnection.getLastModified());
                        editor.commit();
                        collectionChanged = true;
                    }
                }

                // The 200 case has no break and falls through to here, ending at the shared break.
                case HttpURLConnection.HTTP_NOT_MODIFIED:

                case HttpURLConnection.HTTP_NO_CONTENT: {
                    break;
                }
                default:
                    Log.e(TAG, "server response:" + responseCode);
                    break;
            }

            // Runs after every response code, but is skipped when the download above threw; its
            // result can only add to collectionChanged.
            collectionChanged |= StickerSync.syncStickers(context);

            // Any entries returned here are counted as a parse error
            if (StickerSync.collectStickerUris(context).size() > 0) {
                result.stats.numParseExceptions++;
            }
        }
        catch (JSONException e) {
            result.stats.numParseExceptions++;
            Log.e(TAG, "parse exception", e);
        }
        catch (IOException e) {
            result.stats.numIoExceptions++;
            Log.e(TAG, "IO exception", e);
        }
        catch (Exception e) {
            // Other exceptions are logged but add nothing to result.stats, so the caller's
            // SyncResult shows no error for them.
            Log.e(TAG, "exception", e);
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // Groups stored before a later exception still trigger this notification.
        if (collectionChanged) {
            final ContentResolver contentResolver = context.getContentResolver();
            contentResolver.notifyChange(StickerCollectionStore.COLLECTION_URI, null);
        }

        Log.d(TAG, "Total time: " + (System.currentTimeMillis() - start));
    }
}
