/*
 * Manages the saved presets of one layout, named by the intent's EXTRA_LAYOUT_INFO.
 * LayoutCursorLoader (id 1010) reads them from PresetStore, and each result is turned into Preset
 * objects for PresetsAdapter2; an info view replaces the list when there are none. Editing goes
 * through SimpleEditorActivity: request 432 saves the result as a new preset, and request 823
 * overwrites currentPreset. Deletion keeps the removed preset in currentPreset and shows a
 * snackbar whose action is bound to it. currentPreset is saved as "old_preset" so a pending
 * overwrite survives recreation.
 */
package com.norvenia.stickers_collage;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.activity.BaseActivity;
import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.models.RectClip;
import com.norvenia.stickers_collage.cache.PresetStore;
import com.norvenia.stickers_collage.loaders.LayoutCursorLoader;
import com.norvenia.stickers_collage.model.Preset;

import java.util.ArrayList;

public class PresetsManagerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * onCreate calls containsKey on this without a null check, so the launching intent must carry
     * an EXTRA_COLLAGE bundle.
     */
    Bundle collageExtras;

    /**
     * Holds the preset targeted by a pending overwrite or by the last deletion; the snackbar reads
     * it.
     */
    private Preset currentPreset;

    /**
     * Set to the position of the last deleted preset, and reset to -1 when the editor starts.
     */
    int currentPosition = -1;

    private PresetsAdapter2 presetsAdapter;
    private PresetStore presetStore;


    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private Cursor cursor;
    /**
     * Copies of the RectClip entries from the collage extras; it stays null when the extras have
     * no "clips". It is applied to every preset built from editor results.
     */
    ArrayList<Clip> clips;
    /**
     * Used as the loader argument, as the key for store saves and moves, and as the toolbar
     * subtitle.
     */
    private String layoutInfo;

    /**
     * With editMode true, currentPreset is cleared and the result is saved as a new preset (code
     * 432). With false, the given preset is kept as the one to overwrite (code 823). The extras
     * are forwarded unchanged as EXTRA_COLLAGE.
     */
    final void startEditor(Bundle extras, Preset preset, boolean editMode) {

        currentPosition = -1;
        currentPreset = editMode ? null : preset;

        Intent intent = new Intent(this, SimpleEditorActivity.class);
        intent.putExtra("EXTRA_COLLAGE", extras);
        startActivityForResult(intent, editMode ? 432 : 823);
    }

    void savePreset(Preset preset) {
        presetStore.savePreset(preset, layoutInfo);
    }

    /**
     * The preset is kept in currentPreset after the store deletes it, and its order is set to -1;
     * the snackbar action is built from it.
     */
    void deletePreset(Preset preset, int position) {
        currentPosition = position;
        currentPreset = preset;
        presetStore.deletePreset(preset);
        currentPreset.setOrder(-1);
        showSnackbar("Удален");
    }

    private void showSnackbar(String text) {
        // Captured in a local variable so the snackbar action keeps this preset even if
        // currentPreset changes later.
        final Preset preset = currentPreset;
        Snackbar snackbar = Snackbar.make(findViewById(R.id.content_frame), text, Snackbar.LENGTH_LONG);
        snackbar.setAction("ОТМЕНА", new PresetSelectListener(this, preset));
        snackbar.show();
    }

    final void updatePreset(Preset preset, int position) {
        presetStore.movePreset(preset, layoutInfo, position);
    }

    private void startLoader() {
        Bundle args = new Bundle();
        args.putString("EXTRA_LAYOUT_INFO", layoutInfo);

        // initLoader reuses an existing loader with id 1010, for example after recreation, instead
        // of creating a new one.
        getSupportLoaderManager().initLoader(1010, args, this);
    }

    public void onPresetsLoaded(Loader<Cursor> loader, Cursor cursor) {
        try {
            // Results from other loaders, closed cursors, or loads that arrive before the adapter
            // exists are ignored.
            if (!(loader instanceof LayoutCursorLoader) || cursor.isClosed() || presetsAdapter == null) {
                return;
            }

            this.cursor = cursor;

            ArrayList<Preset> arr = PresetStore.readPresets(getResources(), cursor);

            presetsAdapter.setPresets(arr);

            // For example, zero presets hide the list and show the info view; one or more do the
            // reverse.
            recyclerView.setVisibility(arr.size() > 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.info).setVisibility(arr.size() == 0 ? View.VISIBLE : View.GONE);

            // The adapter is attached on the first load; later loads only notify it.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(presetsAdapter);
            } else {
                presetsAdapter.notifyDataSetChanged();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled editor returns no data; nothing is saved then.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // An overwrite copies the old preset, keeps its order, applies the editor's extras and
        // clips, and saves it under the same layoutInfo.
        if (currentPreset != null && requestCode == 823) {
            Preset preset = new Preset(currentPreset);
            preset.setOrder(currentPreset.getOrder());
            preset.applyExtras(data.getExtras(), clips);

            presetStore.savePreset(preset, layoutInfo);
            showSnackbar("Перезаписан");
        }

        // A new preset gets the editor's extras and clips, with no order set here.
        if (requestCode == 432) {
            Preset preset = new Preset();
            preset.applyExtras(data.getExtras(), clips);
            savePreset(preset);
        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.presets_manager_screen);

        presetStore = new PresetStore(this);

        if (savedInstanceState != null && savedInstanceState.containsKey("old_preset")) {
            currentPreset = savedInstanceState.getParcelable("old_preset");
        }

        collageExtras = getIntent().getBundleExtra("EXTRA_COLLAGE");
        layoutInfo = getIntent().getStringExtra("EXTRA_LAYOUT_INFO");

        // Only RectClip entries are copied; for example, three clips of which two are RectClip
        // give a list of two.
        if (collageExtras.containsKey("clips")) {
            ArrayList<Clip> src = collageExtras.getParcelableArrayList("clips");
            clips = new ArrayList<>(src.size());
            for (Clip clip : src) {
                if (clip instanceof RectClip) {
                    clips.add((RectClip) clip.copy());
                }
            }
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.preset_manager);
        toolbar.setOnMenuItemClickListener(new PresetsMenuListener(this));

        toolbar.setTitle("Пресеты лейаута");
        toolbar.setSubtitle(layoutInfo);

        presetsAdapter = new PresetsAdapter2(this, this);

        recyclerView = (RecyclerView) findViewById(android.R.id.list);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        // Started last because onPresetsLoaded needs presetsAdapter and recyclerView to be
        // assigned.
        startLoader();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new LayoutCursorLoader(this, presetStore, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        onPresetsLoaded(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (currentPreset != null) {
            outState.putParcelable("old_preset", currentPreset);
        }
    }
}
