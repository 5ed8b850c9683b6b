/*
 * Shows layout presets for a collage in a vertical list and goes straight to the editor when the
 * loader finds none. onCreate reads the collage bundle, the layout info and the side paddings from
 * the arguments, copying only RectClip clips. After a restore, it reads the paddings and the
 * original orientation from saved state instead. onCreateView builds the list, adapter and layout
 * manager, sets the side margins, and starts the loader, whose cursor returns through
 * onLoadFinished to deliverPresets. When no paddings were given, the list stays invisible until
 * setPadding supplies them.
 */
package com.norvenia.stickers_collage.picker;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.picker.BaseFragment;
import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.models.RectClip;
import com.norvenia.stickers.utils.DisplayUtils;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers_collage.AllInOneChooseActivity;
import com.norvenia.stickers_collage.cache.PresetStore;
import com.norvenia.stickers_collage.loaders.LayoutCursorLoader;
import com.norvenia.stickers_collage.model.Preset;

import java.util.ArrayList;

public class PresetsFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks {
    private PresetStore presetReader;
    private RecyclerView recyclerView;
    private PresetsAdapter presetsAdapter;
    /**
     * -1 means no padding was supplied, which keeps the list hidden until setPadding is called.
     */
    private int paddingLeft;
    private int paddingRight;
    Bundle collageParams;
    private String layoutInfo;
    /**
     * Orientation at first creation; onCreateView compares it with the current orientation to
     * detect a rotation.
     */
    private boolean originLandscape;
    /**
     * Copies of the incoming RectClip clips, shared by every row's bind; stays null when the
     * collage bundle has no "clips" key.
     */
    ArrayList<Clip> clips;
    private Preset defaultPreset = Preset.createDefault();

    private void loadPresets() {
        Bundle args = new Bundle();
        args.putString("EXTRA_LAYOUT_INFO", layoutInfo);
        // initLoader reuses an existing loader with this id, so these args only take effect the
        // first time.
        getLoaderManager().initLoader(1010, args, this);
    }

    /**
     * Stores the paddings so they are saved, applies them as margins and reveals the list; it
     * needs the list created in onCreateView.
     */
    public void setPadding(final int paddingLeft, final int paddingRight) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        applyMargins(this.paddingLeft, this.paddingRight);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void deliverPresets(final Loader<Cursor> localLoader, final Cursor data) {
        try {
            if (localLoader instanceof LayoutCursorLoader) {
                // Only cursors from a LayoutCursorLoader are handled; a closed cursor or a missing
                // adapter ends the call with no change.
                if (data.isClosed() || presetsAdapter == null) {
                    return;
                }
                ArrayList<Preset> presets = PresetStore.readPresets(getResources(), data);

                // With no presets there is nothing to pick, so the editor opens with no collage
                // view and the original arguments.
                if (presets.isEmpty()) {
                    ((AllInOneChooseActivity)getActivity()).openEditor(null, getArguments());

                } else {
                    presetsAdapter.setPresets(presets);
                    // setPresets does not notify on its own, so the adapter is either attached now
                    // or told that its data changed.
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(presetsAdapter);
                    } else {
                        presetsAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The list must sit in a FrameLayout, because its layout params are cast to
     * FrameLayout.LayoutParams; only the left and right margins are set.
     */
    public void applyMargins(final int leftMargin, final int rightMargin) {

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.setMargins(leftMargin, 0, rightMargin, 0);
        recyclerView.setLayoutParams(layoutParams);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presetReader = new PresetStore(getActivity());

        Bundle args = getArguments();
        // The arguments must carry an "EXTRA_COLLAGE" bundle, because it is used below without a
        // null check.
        collageParams = args.getBundle("EXTRA_COLLAGE");
        layoutInfo = args.getString("EXTRA_LAYOUT_INFO");
        if (collageParams.containsKey("clips")) {
            ArrayList<Clip> clips = collageParams.getParcelableArrayList("clips");
            // Only RectClip entries are copied and other clip types are dropped, so this list can
            // be shorter than the source list.
            this.clips = new ArrayList<>(clips.size());
            for (Clip clip : clips) {
                if (clip instanceof RectClip)
                    this.clips.add((RectClip) clip.copy());
            }
        }

        if (savedInstanceState != null) {
            // after restore
            paddingLeft = savedInstanceState.getInt("padding_left", 16);
            paddingRight = savedInstanceState.getInt("padding_right", 16);
            originLandscape = savedInstanceState.getBoolean("orig_orientation_is_landscape", false);
        } else {
            // -1 marks a padding that was not passed in.
            paddingLeft = args.getInt("padding_left", -1);
            paddingRight = args.getInt("padding_right", -1);
            // Records the orientation at first creation so that later recreations can tell a
            // rotation happened.
            originLandscape = getResources().getBoolean(R.bool.landscape);
        }
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        return new LayoutCursorLoader(getActivity(), presetReader, args);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.presets_fragment, container, false);

        presetsAdapter = new PresetsAdapter(this, getActivity());

        recyclerView = (RecyclerView) v.findViewById(android.R.id.list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        PresetsLayoutManager layoutManager = new PresetsLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Asks the layout manager to lay out at least one short display side of extra space beyond
        // the visible area.
        layoutManager.setMinItemSize(DisplayUtils.minDisplaySide);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with no presets and shows zero rows until deliverPresets fills it.
        recyclerView.setAdapter(presetsAdapter);

        loadPresets();

        PresetsClickListener listener = new PresetsClickListener(this);

        if (paddingRight != -1 && paddingLeft != -1) {
            boolean isLandscape = getResources().getBoolean(R.bool.landscape);

            // After a rotation the stored paddings no longer fit, so the margins are recomputed
            // from the display sides; the stored padding values themselves stay unchanged.
            if (originLandscape != isLandscape) {
                //calc new size after rotate screen
                int margin;
                if (isLandscape) {
                    // For example, with sides of 1080 and 1920 in landscape, (1920 - 360) / 2 =
                    // 780 per side, which leaves a centred list 360 wide, one third of the short
                    // side. In portrait, (1080 - 640) / 2 = 220 leaves a list 640 wide.
                    margin = (DisplayUtils.maxDisplaySide - (DisplayUtils.minDisplaySide/3)) / 2;
                } else {
                    margin = (DisplayUtils.minDisplaySide - (DisplayUtils.maxDisplaySide/3)) / 2;
                }
                applyMargins(margin, margin);
            } else {
                applyMargins(paddingLeft, paddingRight);
            }
        } else {
            // Without paddings the list stays hidden until setPadding is called.
            recyclerView.setVisibility(View.INVISIBLE);
        }

        v.findViewById(R.id.preset_root).setOnClickListener(listener);
        View backButton = v.findViewById(android.R.id.closeButton);
        backButton.setOnClickListener(listener);

        TypedValue tv = new TypedValue();
        // If the theme defines no action bar size, the close button keeps its layout margins.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            // Uses half the action bar height less AppUtils.dipToPx(12) as the top and right
            // margin; for example, 168 px and 36 px give 84 - 36 = 48 px.
            int margin = (actionBarHeight / 2) - AppUtils.dipToPx(12);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)backButton.getLayoutParams();
            params.setMargins(0, margin, margin, 0);
            backButton.setLayoutParams(params);
        }

        return v;
    }

    @Override
    public void onLoadFinished(final android.support.v4.content.Loader loader, final Object data) {
        // The raw LoaderCallbacks type makes it necessary to cast data to Cursor here.
        deliverPresets(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(final android.support.v4.content.Loader loader) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate when the fragment is recreated.
        outState.putInt("padding_left", paddingLeft);
        outState.putInt("padding_right", paddingRight);
        outState.putBoolean("orig_orientation_is_landscape", originLandscape);
    }
}
