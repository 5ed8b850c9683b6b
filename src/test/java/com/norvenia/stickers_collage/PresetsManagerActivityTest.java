/*
 * Drives PresetsManagerActivity through a full session for one layout and checks the preset store
 * and the on-screen grid after every step. Three presets are saved with one-letter backgrounds,
 * and each step then deletes, undoes, reorders, edits, clones or adds a preset. Editor results are
 * faked through Robolectric's ShadowActivity. After each action, await compares the letters read
 * back from the store with an expected string, and also checks that the grid rows hold the same
 * ids in the same order.
 */
package com.norvenia.stickers_collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.models.RectClip;
import com.norvenia.stickers_collage.cache.PresetStore;
import com.norvenia.stickers_collage.model.Preset;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** PresetsManagerActivity started by an intent naming it, with a layout's collage and title. */
@RunWith(RobolectricTestRunner.class)
public class PresetsManagerActivityTest {
    private static final String LAYOUT = "test_manage";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A second store on the same application, so the test reads the same saved presets the
     * activity uses.
     */
    private final PresetStore store = new PresetStore(app);
    private PresetsManagerActivity activity;
    /**
     * Comma-separated ids in stored order. It is refilled by each stored() call and compared with
     * shown() in await.
     */
    private final StringBuilder ids = new StringBuilder();

    @Test
    public void managesThePresetsOfALayout() throws Exception {
        // Clears this layout first, so the stored order starts from just the three presets saved
        // below.
        for (Preset old : PresetStore.readPresets(app.getResources(), store.queryPresetsByLayout(LAYOUT))) {
            store.deletePreset(old);
        }
        for (String name : new String[]{"a", "b", "c"}) {
            store.savePreset(new Preset(app.getResources(), new JSONObject("{\"background\":\"color://" + name + "\"}")), LAYOUT);
        }
        ArrayList<Clip> clips = new ArrayList<>();
        clips.add(new RectClip(new RectF(0, 0, .5f, 1)));
        clips.add(new RectClip(new RectF(.5f, 0, 1, 1)));
        Bundle collage = new Bundle();
        collage.putParcelableArrayList("clips", clips);
        // setup() takes the activity through create, start and resume, so its views and toolbar
        // menu exist before any click.
        activity = Robolectric.buildActivity(PresetsManagerActivity.class, new Intent(app, PresetsManagerActivity.class)
                .putExtra("EXTRA_COLLAGE", collage).putExtra("EXTRA_LAYOUT_INFO", LAYOUT)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        await("abc");

        click(1, R.id.preset_delete);
        await("ac");
        // The snackbar's action undoes the delete, so preset b returns to its place and the order
        // is abc again.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        await("abc");

        click(0, R.id.preset_down);
        await("bac");

        click(0, R.id.preset_edit);
        // A cancelled editor result carries no data, and the next await checks that the order
        // stays bac.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        await("bac");

        click(0, R.id.preset_edit);
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(SimpleEditorActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(823, edit.requestCode);
        // Row 0 held b, so the expected order eac shows the edit replaced that preset's background
        // in place.
        shadow.receiveResult(edit.intent, Activity.RESULT_OK, editorResult("e"));
        await("eac");

        click(2, R.id.preset_clone);
        ShadowActivity.IntentForResult clone = shadow.getNextStartedActivityForResult();
        // Cloning and adding both use request code 432, and each appends a new preset at the end
        // instead of replacing one.
        assertEquals(432, clone.requestCode);
        shadow.receiveResult(clone.intent, Activity.RESULT_OK, editorResult("f"));
        await("eacf");

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.button_add, 0);
        ShadowActivity.IntentForResult add = shadow.getNextStartedActivityForResult();
        assertEquals(432, add.requestCode);
        shadow.receiveResult(add.intent, Activity.RESULT_OK, editorResult("g"));
        await("eacfg");

        Thread.sleep(1000); // the menu drops a click within a second of the last one
        toolbar.getMenu().performIdentifierAction(R.id.button_done, 0);
        assertEquals(PresetsSummaryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    private static Intent editorResult(String background) {
        return new Intent().putExtra("image_uri", Uri.parse("color://" + background));
    }

    private void click(int row, int button) {
        // Rows are looked up by adapter position after a forced layout. A row that is not laid out
        // has no view holder, and this call would throw.
        grid().findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
    }

    private RecyclerView grid() {
        RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        // Measuring and laying out at 1000 by 5000 pixels gives the rows room to be bound, so
        // every adapter position has a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /** Waits until the stored presets and the grid both show these backgrounds, in order. */
    private void await(final String expected) throws Exception {
        Callable<Boolean> done = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // stored() must run first, because it refills ids. When the store does not match,
                // && skips the grid check.
                return expected.equals(stored()) && ids.toString().equals(shown());
            }
        };
        // Polls at most 300 times, running pending main-looper work and sleeping 10 ms each time,
        // so background saves and grid updates can settle.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked on its own first, so a failure shows the expected and actual letters.
        assertEquals(expected, stored());
        assertTrue(done.call());
    }

    /** The grid's presets, by id. */
    private String shown() {
        RecyclerView list = grid();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // Each row's view tag is its Preset. Ids are written in the same "id," form as ids, so
            // the two strings compare directly.
            shown.append(((Preset) list.findViewHolderForAdapterPosition(i).itemView.getTag()).getId()).append(',');
        }
        return shown.toString();
    }

    private String stored() throws Exception {
        StringBuilder order = new StringBuilder();
        ids.setLength(0);
        Cursor cursor = store.queryPresetsByLayout(LAYOUT);
        while (cursor.moveToNext()) {
            // Column 0 is read as the preset id and column 3 as the preset's JSON.
            ids.append(cursor.getInt(0)).append(',');
            order.append(new JSONObject(cursor.getString(3)).getString("background").substring(8));
        }
        cursor.close();
        return order.toString();
    }
}
