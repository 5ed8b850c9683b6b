/*
 * Reads every stored layout row from LayoutSource and checks that its decoded CollageData has one
 * clip per photo, each of the clip class its type code calls for. It also checks that all three
 * types exist for each count from 1 to 4. A second test covers counts 5 to 20, which go through
 * ClipRepository instead.
 */
package com.norvenia.stickers_collage.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.RectF;

import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.models.MultiRectClip;
import com.norvenia.stickers.models.PathClip;
import com.norvenia.stickers.models.RectClip;
import com.norvenia.stickers_collage.model.CollageData;
import com.norvenia.stickers_collage.utils.ClipRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** collages.db, made from collages.sql: every layout gives one cell per photo, of its type's kind. */
@RunWith(RobolectricTestRunner.class)
public class LayoutSourceTest {

    @Test
    public void everyLayoutHasOneCellPerPhotoForEachType() {
        LayoutSource source = new LayoutSource(RuntimeEnvironment.getApplication());
        Cursor cursor = source.queryLayouts();
        Set<String> countAndType = new HashSet<>();
        while (cursor.moveToNext()) {
            // Column 1 holds the photo count and column 5 the type code; column 0 only labels the
            // failure message.
            int count = cursor.getInt(1);
            int type = cursor.getInt(5);
            CollageData data = LayoutSource.readLayout(cursor);
            assertEquals("layout " + cursor.getInt(0), count, data.getClips().size());
            for (Clip clip : data.getClips()) {
                // Type 1 maps to RectClip, 2 to PathClip and any other code to MultiRectClip.
                assertEquals(type == 1 ? RectClip.class : type == 2 ? PathClip.class : MultiRectClip.class, clip.getClass());
            }
            // Stored as strings such as "3:2", so the loop below can check coverage of all twelve
            // count/type pairs.
            countAndType.add(count + ":" + type);
        }
        cursor.close();
        for (int count = 1; count <= 4; count++) {
            for (int type = 1; type <= 3; type++) {
                assertTrue(count + ":" + type, countAndType.contains(count + ":" + type));
            }
        }
        // countByImageCount is looked up by photo count; four stored layouts are expected for four
        // photos.
        assertEquals(4, source.countByImageCount().get(4));
        // Third clip (index 2) of the first 3-photo layout; bounds are in unit coordinates, here
        // the lower-right quarter from (0.5, 0.5) to (1, 1).
        RectF right = data(source, 3, 0).getClips().get(2).getBounds();
        assertEquals(new RectF(0.5f, 0.5f, 1, 1), right);
    }

    /** Counts with no stored layout get a generated grid, still one cell per photo. */
    @Test
    public void generatedGridHasOneCellPerPhoto() {
        for (int count = 5; count <= 20; count++) {
            assertEquals(count, ClipRepository.getClipCollection(RuntimeEnvironment.getApplication(), count, 0).getClips().size());
        }
    }

    /**
     * Reads one layout row, picked by photo count and by its index among the layouts of that
     * count.
     */
    private static CollageData data(LayoutSource source, int count, int index) {
        return LayoutSource.readLayout(source.queryByImageCountAndIndex(count, index));
    }
}
