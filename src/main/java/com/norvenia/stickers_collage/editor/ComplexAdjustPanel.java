/*
 * Edit panel that swaps the collage background between colours, patterns and the blurred photo,
 * and edits the cells' clip parameters. Static fields remember the last colour, pattern, pattern
 * size and blur across panel instances, and setImageUri keeps them in step whenever a background
 * is set through it. onCreateView copies the clip params from the collage, wires the buttons and
 * seek bars, then matches the source to the collage's current background. While the panel is
 * started, a content observer lets background changes made elsewhere reach it. captureChanges and
 * applyChanges take a snapshot of the collage state and put it back.
 */
package com.norvenia.stickers_collage.editor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.editor.EditPanel;
import com.norvenia.stickers.models.ClipParams;
import com.norvenia.stickers.utils.StickerUris;
import com.norvenia.stickers_collage.SimpleEditorFragment;
import com.norvenia.stickers_collage.cache.BackgroundSource;

import java.util.ArrayList;

/**
 * Background and cell adjustments. The background part chooses the source (colour, pattern or the
 * blurred photo) and shows its list or adjust panel in bg_list_container; the clip part has the
 * margin, radius, outer margin, shadow and blur seek bars. The mode buttons switch between the
 * parts; the frames mode opens FrameListFragment. Closing with the close button puts back the
 * background and clip params the panel opened with.
 */
public class ComplexAdjustPanel extends EditPanel {

    /**
     * The three kinds of background; sourceOf decides which one a Uri belongs to.
     */
    public enum SOURCE {COLOR, PATTERN, PHOTO}

    /** One row of the background table: its Uri, and the "new" badge. */
    public static class BgItem implements Parcelable {
        @SuppressWarnings("unchecked")
        public static final Parcelable.Creator<BgItem> CREATOR = new BgItemCreator();
        /**
         * Parsed from the cursor's uri column in loadItems.
         */
        Uri uri;
        /**
         * True when the row's is_new column is nonzero.
         */
        boolean overlay;

        BgItem() {
        }

        /**
         * Reads in the same order writeToParcel writes: the Uri first, then the flag as an int.
         */
        void readFromParcel(Parcel in) {
            uri = in.readParcelable(Uri.class.getClassLoader());
            overlay = in.readInt() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
            // The flag travels as 1 or 0 and is read back as true for any nonzero value.
            dest.writeInt(overlay ? 1 : 0);
        }
    }

    /** Pattern size and photo blur a new editing session starts with (the choose screen resets them). */
    public static float DEFAULT_SCALE = .25f;
    /**
     * Starting value of photoBlur.
     */
    public static float DEFAULT_ROTATION = 12f;
    /** Pattern size and photo blur last set; a newly chosen pattern or the photo takes them. */
    static float patternAdjustment = DEFAULT_SCALE;
    static float photoBlur = DEFAULT_ROTATION;
    /** The colour and the pattern last chosen, offered again when their source is chosen. */
    private static Uri colorUri;
    private static Uri patternUri;

    /**
     * Null until onBackgroundChanged sets it from the collage's background.
     */
    SOURCE source;
    /**
     * Filled from the collage in onCreateView before the seek bars read their starting positions.
     */
    ClipParams clipParams = new ClipParams();
    SeekBar marginSeekBar;
    SeekBar radiusSeekBar;
    SeekBar outerMarginSeekBar;
    SeekBar shadowSeekBar;
    SeekBar blurSeekBar;
    /**
     * Frames is never kept here, because updateMode turns it back into the background mode.
     */
    int selectedModeId = R.id.mode_background;
    private TextView colorView;
    private TextView patternView;
    private TextView photoView;
    private View rootView;
    private ContentChangeObserver contentObserver;

    /**
     * Any Uri that StickerUris does not recognise as a colour or a pattern counts as PHOTO.
     */
    static SOURCE sourceOf(Uri uri) {
        return StickerUris.isColorUri(uri) ? SOURCE.COLOR : StickerUris.isPatternUri(uri) ? SOURCE.PATTERN : SOURCE.PHOTO;
    }

    /** The rows of the background table: colours (simple) or patterns. */
    static ArrayList<BgItem> loadItems(Context context, boolean simple) {
        ArrayList<BgItem> items = new ArrayList<>();
        // simple true asks for colours, false for patterns.
        Cursor cursor = new BackgroundSource(context).queryBackgrounds(simple);
        try {
            // An empty cursor yields an empty list.
            while (cursor.moveToNext()) {
                BgItem item = new BgItem();
                item.uri = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow("uri")));
                item.overlay = cursor.getInt(cursor.getColumnIndexOrThrow("is_new")) != 0;
                items.add(item);
            }
        } finally {
            // Closed in finally, so the cursor is still released when a missing column makes
            // getColumnIndexOrThrow throw.
            cursor.close();
        }
        return items;
    }

    /** Shows the list of the source's backgrounds, or the blur panel for the photo. */
    public static void showBgList(SOURCE source, Context context, FragmentManager fm) {
        Fragment fragment;
        // The photo has no list; its adjust panel goes into the same container instead.
        if (source == SOURCE.PHOTO) {
            fragment = new PhotoAdjustPanel();
        } else {
            fragment = new BgListFragment();
            Bundle args = new Bundle();
            // The rows travel in the fragment arguments, which is why BgItem is Parcelable.
            args.putParcelableArrayList("items", loadItems(context, source == SOURCE.COLOR));
            args.putBoolean("is_pattern", source == SOURCE.PATTERN);
            fragment.setArguments(args);
        }
        // replace leaves only one fragment in bg_list_container, and commit runs asynchronously.
        fm.beginTransaction()
                .setCustomAnimations(R.anim.stckr_edit_panel_enter, R.anim.stckr_edit_panel_exit,
                        R.anim.stckr_edit_panel_pop_enter, R.anim.stckr_edit_panel_pop_exit)
                .replace(R.id.bg_list_container, fragment)
                .commit();
    }

    /** The background last chosen for the source, else its first one; the photo is the blurred collage. */
    public static Uri getSourceUri(Context context, SOURCE source) {
        if (source == SOURCE.PHOTO) {
            return StickerUris.defaultBlurredUri;
        }
        // Example: with no colour chosen yet, colorUri is null, so the colour table is queried and
        // its first row returned. An empty table gives null.
        Uri uri = source == SOURCE.COLOR ? colorUri : patternUri;
        if (uri == null) {
            ArrayList<BgItem> items = loadItems(context, source == SOURCE.COLOR);
            uri = items.isEmpty() ? null : items.get(0).uri;
        }
        return uri;
    }

    public static void setBackground(CollageView collageView, Uri uri) {
        // A null view is ignored, and the remembered Uris are then not updated either.
        if (collageView != null) {
            setImageUri(collageView, uri);
            collageView.invalidate();
        }
    }

    /**
     * Makes the Uri the collage's background and the remembered one of its source. A pattern takes
     * the last pattern size, the photo the last blur, a colour its own brightness.
     */
    public static void setImageUri(CollageView collageView, Uri uri) {
        SOURCE source = sourceOf(uri);
        // Remembers the Uri for its source; a photo Uri changes neither remembered field.
        if (source == SOURCE.COLOR) {
            colorUri = uri;
        } else if (source == SOURCE.PATTERN) {
            patternUri = uri;
        }
        // The adjustment is set before the Uri. Colours get Float.MIN_VALUE, the same value
        // captureChanges passes to getImageAdjustedScale.
        collageView.setImageAdjustment(source == SOURCE.PATTERN ? patternAdjustment
                : source == SOURCE.PHOTO ? photoBlur : Float.MIN_VALUE);
        collageView.setImageUri(uri);
    }

    /** Forgets the remembered background of the Uri's source. */
    public static void clearImageUri(Uri uri) {
        // A photo Uri clears nothing.
        if (sourceOf(uri) == SOURCE.COLOR) {
            colorUri = null;
        } else if (sourceOf(uri) == SOURCE.PATTERN) {
            patternUri = null;
        }
    }

    final void onSourceSelected() {
        // Null while the panel is not attached; then no list is shown.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            showBgList(source, getContext(), fm);
        }
    }

    final void updateSourceButtons(TextView color, TextView pattern, TextView photo) {
        color.setSelected(source == SOURCE.COLOR);
        pattern.setSelected(source == SOURCE.PATTERN);
        photo.setSelected(source == SOURCE.PHOTO);
    }

    /** Follows the collage's background: its source is selected and its list shown. */
    final void onBackgroundChanged(CollageView collageView) {
        // colorView is set in onCreateView, so calls made before the view exists do nothing.
        if (collageView == null || colorView == null) return;
        SOURCE current = sourceOf(collageView.getImageUri());
        // The list is shown again only when the source differs, so picking another item of the
        // same source keeps the current list.
        if (current != source) {
            source = current;
            onSourceSelected();
        }
        updateSourceButtons(colorView, patternView, photoView);
    }

    /** Shows the part of the selected mode; the frames mode opens the frames panel instead. */
    final void updateMode() {
        if (selectedModeId == R.id.mode_frames) {
            // Reset before switching, so the next time this panel is shown it opens on the
            // background part. When there is no fragment manager or isBusy() is true, the switch
            // is skipped but the reset still happens.
            selectedModeId = R.id.mode_background;
            FragmentManager fm = getFragmentManager();
            if (fm != null && !isBusy()) {
                EditPanel.switchPanel(fm, SimpleEditorFragment.createToolbarController(getEditorHost()), new FrameListFragment());
            }
            // Returns before the visibility updates, so both parts keep their previous state.
            return;
        }
        rootView.findViewById(R.id.background_part).setVisibility(selectedModeId == R.id.mode_background ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.clip_part).setVisibility(selectedModeId == R.id.mode_clips ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.mode_background).setSelected(selectedModeId == R.id.mode_background);
        rootView.findViewById(R.id.mode_clips).setSelected(selectedModeId == R.id.mode_clips);
    }

    @Override
    public int getTitleResId() {
        return R.string.edit_panel_adjust;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.edit_panel_adjust;
    }

    @Override
    protected Bundle captureChanges() {
        CollageView collageView = getCollageView();
        // Without a collage nothing is captured, and applyChanges then does nothing.
        if (collageView == null) return null;
        Bundle captured = new Bundle();
        captured.putParcelable("image_uri", collageView.getImageUri());
        captured.putFloat("image_adjust", collageView.getImageAdjustedScale(Float.MIN_VALUE));
        captured.putParcelable("clip_params", collageView.copyClipParams(new ClipParams()));
        return captured;
    }

    @Override
    protected void applyChanges(Bundle captured) {
        CollageView collageView = getCollageView();
        if (captured != null && collageView != null) {
            // Same order as setImageUri: adjustment first, then the Uri. The remembered colour and
            // pattern are not touched, so they keep the last choice made in the panel.
            collageView.setImageAdjustment(captured.getFloat("image_adjust"));
            collageView.setImageUri((Uri) captured.getParcelable("image_uri"));
            collageView.setClipParams((ClipParams) captured.getParcelable("clip_params"));
            collageView.invalidate();
        }
    }

    private SeekBar initSeekBar(int id, float value, boolean locked, SeekBar.OnSeekBarChangeListener listener) {
        SeekBar seekBar = (SeekBar) rootView.findViewById(id);
        // Stored values are fractions and the bar works in percent, converted by
        // ClipParams.fractionToPercent.
        seekBar.setProgress(ClipParams.fractionToPercent(value));
        seekBar.setEnabled(!locked);
        // The listener is attached after setProgress, so the starting position is not reported as
        // a change.
        seekBar.setOnSeekBarChangeListener(listener);
        return seekBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        CollageView collageView = getCollageView();
        if (collageView != null) {
            // Must run before initSeekBar reads clipParams below; without a collage, the bars
            // start from a fresh ClipParams.
            collageView.copyClipParams(clipParams);
        }

        colorView = (TextView) rootView.findViewById(R.id.source_color);
        patternView = (TextView) rootView.findViewById(R.id.source_pattern);
        photoView = (TextView) rootView.findViewById(R.id.source_photo);
        // One listener instance serves all three source buttons.
        View.OnClickListener sourceListener = new SourceClickListener(this, colorView, patternView, photoView);
        colorView.setOnClickListener(sourceListener);
        patternView.setOnClickListener(sourceListener);
        photoView.setOnClickListener(sourceListener);

        // One listener instance serves all five seek bars.
        SeekBar.OnSeekBarChangeListener clipListener = new ClipSeekBarListener(this);
        marginSeekBar = initSeekBar(R.id.seek_margin, clipParams.getMargin(), clipParams.isMarginLocked(), clipListener);
        radiusSeekBar = initSeekBar(R.id.seek_radius, clipParams.getRadius(), clipParams.isRadiusLocked(), clipListener);
        outerMarginSeekBar = initSeekBar(R.id.seek_outer_margin, clipParams.getOuterMargin(), clipParams.isOuterMarginLocked(), clipListener);
        shadowSeekBar = initSeekBar(R.id.seek_shadow, clipParams.getShadow(), clipParams.isShadowLocked(), clipListener);
        blurSeekBar = initSeekBar(R.id.seek_blur, clipParams.getBlurSize(), clipParams.isBlurSizeLocked(), clipListener);

        View.OnClickListener modeListener = new ModeClickListener(this);
        rootView.findViewById(R.id.mode_background).setOnClickListener(modeListener);
        rootView.findViewById(R.id.mode_clips).setOnClickListener(modeListener);
        rootView.findViewById(R.id.mode_frames).setOnClickListener(modeListener);
        // Applies the current mode to the newly inflated parts.
        updateMode();

        // The list is shown anew whenever the view is: the container is a new one.
        source = null;
        // With source null, any background differs, so onSourceSelected always runs here unless
        // the collage is null.
        onBackgroundChanged(collageView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A handler on the main looper delivers changes on the UI thread. false means only the
        // exact Uri is watched, not its descendants.
        contentObserver = new ContentChangeObserver(this, new Handler(Looper.getMainLooper()));
        getContext().getContentResolver().registerContentObserver(BgListFragment.innerCollageUri, false, contentObserver);
    }

    @Override
    public void onStop() {
        // Mirrors onStart, so the observer is registered only while the panel is started.
        getContext().getContentResolver().unregisterContentObserver(contentObserver);
        super.onStop();
    }

    /** The list or adjust panel lives in this panel's container, so it goes with the view. */
    @Override
    public void onDestroyView() {
        FragmentManager fm = getFragmentManager();
        Fragment inner = fm != null ? fm.findFragmentById(R.id.bg_list_container) : null;
        // A commit after the state is saved would throw, so in that case the inner fragment is
        // left to the saved state.
        if (inner != null && !fm.isStateSaved()) {
            fm.beginTransaction().remove(inner).commit();
        }
        super.onDestroyView();
    }
}
