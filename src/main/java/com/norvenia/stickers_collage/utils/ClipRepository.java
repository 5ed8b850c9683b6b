/*
 * Supplies collage layouts (CollageData) by photo count and ordinal. A lookup first tries the
 * in-memory map that ClipPreloader fills, then a database query through LayoutSource, and as a
 * last resort a grid it generates itself. It also lazily caches, once per process, how many
 * layouts exist for each photo count.
 */
package com.norvenia.stickers_collage.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.util.SparseIntArray;

import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.models.RectClip;
import com.norvenia.stickers.models.RectSplit;
import com.norvenia.stickers.models.RectSplitter;
import com.norvenia.stickers_collage.cache.LayoutSource;
import com.norvenia.stickers_collage.model.CollageData;

import java.util.ArrayList;

public class ClipRepository {

    /**
     * Photo count maps to a list of layouts, where list index is the ordinal. The map is filled by
     * ClipPreloader while it holds the ClipRepository class lock.
     */
    static android.support.v4.util.SparseArrayCompat<ArrayList<CollageData>> clipsByKey
            = new android.support.v4.util.SparseArrayCompat<ArrayList<CollageData>>();

    /**
     * Null until the first successful count query; volatile for the double-checked read in
     * getCachedCount.
     */
    private static volatile SparseIntArray cachedCounts = null;

    private static Object cacheLock = new Object();

    /**
     * Loads the counts once under cacheLock and then reads them without locking. Missing counts
     * default to 1: if no layouts exist for 7 photos, the result is 1. If the source returns null,
     * the cache stays null, the method returns 1, and the next call queries again.
     */
    public static int getCachedCount(Context context, int numberOfPhotos) {
        SparseIntArray countsByImageCount = cachedCounts;
        if (countsByImageCount == null) {
            synchronized (cacheLock) {
                countsByImageCount = cachedCounts;
                if (countsByImageCount == null) {
                    countsByImageCount = new LayoutSource(context).countByImageCount();
                    cachedCounts = countsByImageCount;
                }
            }
        }
        return countsByImageCount != null ? countsByImageCount.get(numberOfPhotos, 1) : 1;
    }

    /**
     * Each splitter divides the unit square (0,0)-(1,1), so every clip rectangle is in normalized
     * coordinates. All rectangles from all models are collected in order into one CollageData.
     */
    public static CollageData createClipCollection(int numberOfPhotos) {
        ArrayList<Clip> clips = new ArrayList<Clip>();
        RectSplitter[] models = getModelsFor(numberOfPhotos);
        for (int i = 0; i < models.length; i++) {
            RectSplitter model = models[i];
            ArrayList<RectF> rectangles = new ArrayList<RectF>();
            model.splitRect(new RectF(0, 0, 1, 1), rectangles);
            for (RectF rectangle : rectangles) {
                clips.add(new RectClip(rectangle));
            }
        }
        return new CollageData(clips);
    }

    public static CollageData getClipCollection(Context context, int numberOfPhotos, int ordinal) {
        // Uses the preloaded layout only when the list is longer than the ordinal. For example,
        // with size 3, ordinal 2 is served from memory while ordinal 3 falls through to
        // loadClipCollection.
        return clipsByKey.get(numberOfPhotos) != null && clipsByKey.get(numberOfPhotos).size() > ordinal
                ? clipsByKey.get(numberOfPhotos).get(ordinal)
                : loadClipCollection(context, numberOfPhotos, ordinal);
    }

    /**
     * Checked under the lock that ClipPreloader holds while filling the map, so a call made during
     * a running preload waits for it and then sees a non-empty map.
     */
    public static void preloadInBackground(Activity activity) {
        synchronized (ClipRepository.class) {
            if (clipsByKey.size() <= 0) {
                new Thread(new ClipPreloader(activity)).start();
            }
        }
    }

    private static CollageData loadClipCollection(Context context, int numberOfPhotos, int ordinal) {
        CollageData data = LayoutSource.readLayout(new LayoutSource(context).queryByImageCountAndIndex(numberOfPhotos, ordinal));
        // When the database has no such row, a generated grid for the photo count is used.
        if (data == null) {
            data = createClipCollection(numberOfPhotos);
        }

        return data;
    }

    /**
     * Currently a single grid splitter sized for the photo count.
     */
    private static RectSplitter[] getModelsFor(int numberOfPhotos) {
        return new RectSplit[] {
                RectSplit.createGrid(numberOfPhotos)
        };
    }



}
