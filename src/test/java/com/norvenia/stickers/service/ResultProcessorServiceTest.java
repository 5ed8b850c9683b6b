/*
 * Runs ResultProcessorService.processSticker on a collage holding only a background uri, at a 1000
 * x 1700 target. It counts the onFailed calls, one per strip, to check how the memory class
 * reported by ActivityManager sets the strip height. progress takes the percent of each such call
 * and written takes the path given to onSucceeded. render clears both before each run so two runs
 * can share one test, and any onError fails it.
 */
package com.norvenia.stickers.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.norvenia.stickers.models.ExifInfo;
import com.norvenia.stickers.models.StickerData;
import com.norvenia.stickers.models.TargetSizeStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultProcessorServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The output file in the app's files dir; onSucceeded must report this path.
     */
    private final File out = new File(context.getFilesDir(), "strips.jpg");
    private final List<Integer> progress = new ArrayList<>();
    private String written;

    /** Renders a 1000x1700 collage with the given memory class; returns the strips reported. */
    private int render(int memoryClass) {
        // The shadow ActivityManager reports the given memory class, which decides the strip
        // height the service picks.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(memoryClass);
        progress.clear();
        written = null;
        Bundle collage = new Bundle();
        collage.putParcelable("image_uri", Uri.parse("color://ff0000"));
        // The listener has been called by the time processSticker returns, since render counts
        // progress right after it.
        ResultProcessorService.processSticker(context, collage, out.getPath(),
                new TargetSizeStrategy(false, 0, 0, 1000, 1700), new ResultListener() {
                    @Override
                    public void onFailed(StickerData sticker, int percent) {
                        progress.add(percent);
                    }

                    @Override
                    public void onSucceeded(StickerData sticker, String path, ExifInfo exifInfo) {
                        written = path;
                    }

                    @Override
                    public void onError(StickerData sticker, Throwable e) {
                        throw new AssertionError(e);
                    }
                });
        return progress.size();
    }

    @Test
    public void stripHeightComesFromThePixelBudget() {
        // 1000 px wide: 300000 px (300 rows) a strip up to memory class 64, 800000 (800 rows) above.
        assertEquals(6, render(64));
        assertEquals(out.getPath(), written);
        // At 800 rows a strip, 1700 rows need 3 strips.
        assertEquals(3, render(65));
        // The third report is 66, that is 2 of 3 strips as a whole percent.
        assertEquals(Integer.valueOf(66), progress.get(2));
    }
}
