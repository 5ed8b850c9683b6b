/*
 * Runs on a background thread: it handles first-run bookkeeping, then loads faces, then reads
 * every stored layout into ClipRepository's shared map, grouped by photo count. The whole run
 * holds the ClipRepository class lock, the same lock preloadInBackground uses for its empty-map
 * check. A failure during loading is logged and reported as a non-fatal analytics flag. The
 * sticker sync is scheduled in every case.
 */
package com.norvenia.stickers_collage.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.norvenia.stickers.sync.SyncStickerService;
import com.norvenia.stickers.utils.Analytics;
import com.norvenia.stickers_collage.cache.FaceSource;
import com.norvenia.stickers_collage.cache.LayoutSource;
import com.norvenia.stickers_collage.model.CollageData;

import java.util.ArrayList;

final class ClipPreloader implements Runnable {
    /**
     * Used for preferences, UI-thread posting and the data sources; FirstRunToastRunnable also
     * reads it.
     */
    final Activity activity;

    ClipPreloader(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        synchronized (ClipRepository.class) {
            SharedPreferences pref = activity.getSharedPreferences("firstrun", Activity.MODE_PRIVATE);
            // A missing key defaults to true, so the first run is detected; writing false
            // afterwards keeps this block from running again.
            if (pref.getBoolean("firstrun", true)) {
                if (DeviceState.shouldShowFirstRunToast(activity)) {
                    // A toast must be shown on the UI thread, so it is posted there instead of
                    // shown from this worker.
                    activity.runOnUiThread(new FirstRunToastRunnable(this));
                }
                pref.edit().putBoolean("firstrun", false).apply();
            }
            try {
                long tm = System.currentTimeMillis();
                FaceSource.loadFaces(activity);
                Log.d("FetchFaces", "Total time: " + (System.currentTimeMillis() - tm));

                final long tm2 = System.currentTimeMillis();
                final LayoutSource source = new LayoutSource(activity);
                final Cursor cursor = source.queryLayouts();
                // moveToFirst returns false for an empty cursor, which skips the loop.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Column 1 holds the photo count used as the map key. Rows are appended in
                        // cursor order, so a layout's list position is the ordinal that
                        // getClipCollection looks up.
                        final int numberOfPhotos = cursor.getInt(1);
                        final int ordinal = cursor.getInt(2);
                        ArrayList<CollageData> sameCountClips = ClipRepository.clipsByKey.get(numberOfPhotos);
                        // A list is created the first time a photo count appears. For example,
                        // rows with counts 2, 2, 3 produce key 2 holding two layouts and key 3
                        // holding one.
                        if (sameCountClips == null) {
                            sameCountClips = new ArrayList<CollageData>();
                            ClipRepository.clipsByKey.put(numberOfPhotos, sameCountClips);
                        }
                        sameCountClips.add(LayoutSource.readLayout(cursor));
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                Log.d("preloadClipsAndFaces", "Total time: " + (System.currentTimeMillis() - tm2));
            } catch (final Throwable e) {
                Log.e("Preload", "Preload in background thread failed.", e);
                Analytics.trackFlag(activity, "Preload in background thread failed.", false);
            }

            // Outside the try, so sync is scheduled even when preloading fails.
            SyncStickerService.scheduleSync(activity);
        }
    }
}
