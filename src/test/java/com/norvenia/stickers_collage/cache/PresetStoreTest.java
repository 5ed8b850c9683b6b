/*
 * Clears the presets stored under a test-only layout key, saves five presets a to e, then moves
 * them one at a time through PresetStore.movePreset. After each move it checks the resulting
 * order, read straight from the query cursor. presets() and order() both query again, so each step
 * sees the order left by the previous move.
 */
package com.norvenia.stickers_collage.cache;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.norvenia.stickers_collage.model.Preset;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The preset order that PresetsManagerActivity's up/down buttons change. */
@RunWith(RobolectricTestRunner.class)
public class PresetStoreTest {
    private static final String LAYOUT = "test_move";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PresetStore store = new PresetStore(app);

    @Test
    public void movingAPresetKeepsTheOrderOfTheOthers() throws Exception {
        // Deleting first keeps the test independent of presets left under the same key by an
        // earlier run.
        for (Preset old : presets()) {
            store.deletePreset(old);
        }
        for (String name : new String[]{"a", "b", "c", "d", "e"}) {
            store.savePreset(new Preset(app.getResources(), new JSONObject("{\"background\":\"color://" + name + "\"}")), LAYOUT);
        }
        // Moving d (index 3) to position 1 shifts b and c down by one: abcde becomes adbce.
        store.movePreset(presets().get(3), LAYOUT, 1);
        assertEquals("adbce", order());
        store.movePreset(presets().get(0), LAYOUT, 3);
        assertEquals("dbcae", order());
        store.movePreset(presets().get(4), LAYOUT, 0);
        assertEquals("edbca", order());
        // Five presets have indexes 0 to 4, so target 5 is out of range; the expected order stays
        // edbca.
        store.movePreset(presets().get(1), LAYOUT, 5);
        assertEquals("edbca", order());
    }

    private ArrayList<Preset> presets() {
        return PresetStore.readPresets(app.getResources(), store.queryPresetsByLayout(LAYOUT));
    }

    private String order() throws Exception {
        StringBuilder order = new StringBuilder();
        Cursor cursor = store.queryPresetsByLayout(LAYOUT);
        while (cursor.moveToNext()) {
            order.append(new JSONObject(cursor.getString(3)).getString("background").substring(8));
        }
        cursor.close();
        return order.toString();
    }
}
