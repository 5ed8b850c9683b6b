/*
 * Lets the user pick photos and then browse collage layouts that fit how many are picked. Every
 * change to the selection restarts loader 1009 with the current image count, and its cursor flows
 * through onCursorLoaded into the horizontal layout list's adapter. Picking a layout either starts
 * SimpleEditorActivity with request code 3457 or pushes a PresetsFragment into preset_frame.
 * Camera results (753) and editor results (3457) come back through onActivityResult into the
 * selection or lastEdit. The selection, lastEdit and takePhotoUri are kept across recreation
 * through the saved instance state, and the static lastLaunchTime is shared by both editor launch
 * paths and reset on every resume.
 */
package com.norvenia.stickers_collage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.Pair;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilio.spl.widget.SplitPaneLayout;
import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.StickersImageView;
import com.norvenia.stickers.models.LimitedStickerSelection;
import com.norvenia.stickers.models.StickerKind;
import com.norvenia.stickers.models.StickerSelection;
import com.norvenia.stickers.models.TextStyle;
import com.norvenia.stickers.picker.AskDialogFragment;
import com.norvenia.stickers.picker.AskListener;
import com.norvenia.stickers.utils.AspectRatioPair;
import com.norvenia.stickers.utils.CameraStorage;
import com.norvenia.stickers.utils.IntFilter;
import com.norvenia.stickers_collage.cache.LayoutSource;
import com.norvenia.stickers_collage.cache.RecentHistory;
import com.norvenia.stickers_collage.controls.RatioPicker;
import com.norvenia.stickers_collage.editor.ComplexAdjustPanel;
import com.norvenia.stickers_collage.loaders.ImageCountCursorLoader;
import com.norvenia.stickers_collage.model.AppSuggestionCursor;
import com.norvenia.stickers_collage.model.CollageData;
import com.norvenia.stickers_collage.picker.AlbumPickerFragment;
import com.norvenia.stickers_collage.picker.PresetsFragment;
import com.norvenia.stickers_collage.utils.ClipRepository;
import com.norvenia.stickers_collage.utils.UserPreferences;
import com.norvenia.stickers_collage.view.TileSpinnerDrawable;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Every StickerSelection method here delegates to the selection field, and the raw LoaderCallbacks
 * receive the layout cursor.
 */
public class AllInOneChooseActivity extends BillableActivity implements
        LoaderManager.LoaderCallbacks, com.elrilio.spl.widget.OnPanelChangeListener, StickerSelection {

    /*package*/ static long lastLaunchTime;

    /**
     * Handed to StickersImageView.setImageUri by setPlaceholder in place of a real photo uri.
     */
    public static Uri placeholderUri = Uri.parse("color://ffffff");

    /**
     * Packs the collage view state, layout title, index and image count into the intent, using the
     * same keys that LastEdit and PresetsFragment read back. Request code 3457 routes the editor's
     * result to the LastEdit branch of onActivityResult.
     */
    static void openSimpleEditor(Context host, CollageView collageView, ArrayList<Uri> uris, int layoutIndex,
                                 CollageData layoutInfo) {
        lastLaunchTime = System.currentTimeMillis();
        Intent intent = new Intent(host, SimpleEditorActivity.class);
        Bundle collageBundle = new Bundle();
        collageView.saveState(collageBundle);
        intent.putExtra("EXTRA_COLLAGE", collageBundle);
        intent.putExtra("EXTRA_LAYOUT_INFO", layoutInfo.getTitle());
        intent.putExtra("EXTRA_LAYOUT_INDEX", layoutIndex);
        intent.putExtra("EXTRA_LAYOUT_IMAGES_COUNT", uris.size());

        if (host instanceof Activity) {
            ActivityOptionsCompat aoc = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) host,
                    Pair.create((View) collageView, "collage"));
            ActivityCompat.startActivityForResult((Activity) host, intent, 3457,
                    aoc.toBundle());
        } else {
            // Android refuses to start an activity from a non-Activity context without this flag,
            // and such a host also cannot receive a result.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            host.startActivity(intent);
        }
    }

    static void launchPreset(final Context host, CollageView collageView, ArrayList<Uri> uris,
                             final int layoutIndex, final CollageData layoutInfo) {
        startPresetFragment(host, collageView, uris, layoutIndex, layoutInfo);
    }

    /**
     * Does nothing unless the host is this activity, because the split pane, the list and the
     * fragment manager all come from it.
     */
    private static void startPresetFragment(Context host, CollageView collageView, ArrayList<Uri> uris,
                                            final int layoutIndex, CollageData layoutInfo) {
        if (!(host instanceof AllInOneChooseActivity)) {
            return;
        }
        AllInOneChooseActivity activity = (AllInOneChooseActivity) host;
        int custom_anim = R.anim.preset_enter;
        // A non-null animator means the split pane is animating toward this layout. The end
        // listener is attached and the offset enter animation is used; only when there is no
        // animator are scroll paddings computed below.
        ValueAnimator listener = activity.splitPane.animateForPreset(layoutIndex);
        if (listener != null) {
            listener.addListener(new CollageAnimationEndListener(activity, collageView, host, layoutIndex));
            custom_anim = R.anim.preset_enter_with_offset;
        }

        Bundle extra = new Bundle();
        Bundle collageBundle = new Bundle();
        collageView.saveState(collageBundle);
        extra.putBundle("EXTRA_COLLAGE", collageBundle);
        extra.putString("EXTRA_LAYOUT_INFO", layoutInfo.getTitle());
        extra.putInt("EXTRA_LAYOUT_INDEX", layoutIndex);
        extra.putInt("EXTRA_LAYOUT_IMAGES_COUNT", uris.size());
        // Paddings are added only on the non-animated path. If the list cannot be scrolled, the
        // keys are left out entirely.
        if (listener == null) {
            int[] padding = getScrollOffsets(host, collageView, layoutIndex);
            if (padding != null) {
                extra.putInt("padding_left", padding[0]);
                extra.putInt("padding_right", padding[1]);
            }
        }

        final Fragment fragment = new PresetsFragment();
        fragment.setArguments(extra);
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        // The same animations are used for push and pop. The back stack entry is what onResume
        // later pops inclusively to clear the panel.
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(custom_anim, R.anim.preset_exit, custom_anim, R.anim.preset_exit)
                .replace(R.id.preset_frame, fragment, "SticksCollection")
                .addToBackStack("preset_frame").commit();
    }

    /**
     * Scrolls the layout list toward the given item and returns the left and right
     * paddings for the preset panel, or null if the list can't be scrolled.
     */
    static int[] getScrollOffsets(Context context, CollageView collageView, int layoutIndex) {
        if (!(context instanceof AllInOneChooseActivity)) {
            return null;
        }
        AllInOneChooseActivity activity = (AllInOneChooseActivity) context;
        RecyclerView recyclerView = activity.recyclerView;

        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {

                // Stopping any fling first keeps the measured positions from changing while they
                // are used.
                recyclerView.stopScroll();

                int[] coord = new int[2];
                collageView.getLocationOnScreen(coord);
                // horizontalOffset is the left x at which the collage would be centred in the
                // list, and scrollByX is how far it sits from that point. Example: list width 1080
                // and collage width 600 give horizontalOffset 240; a collage at screen x 100 gives
                // scrollByX -140, a scroll to the left.
                final int horizontalOffset = (recyclerView.getWidth() - collageView.getWidth()) / 2;
                int scrollByX = coord[0] - horizontalOffset;
                int offsetX = 0;
                View child = layoutManager.findViewByPosition(layoutIndex);

                if (child != null) {
                    // Scrolling left: child.getLeft() - layoutIndex * width estimates the left
                    // edge of item 0, assuming equal item widths. The max() keeps only the part of
                    // the scroll the list cannot make before reaching its start. Example: edge at
                    // -50 and scrollByX -140 give offsetX 90, so the list scrolls just 50 px.
                    if (scrollByX < 0) {
                        offsetX = child.getLeft() - layoutIndex * child.getWidth();
                        // When item 0 is visible and its edge sits to the right of 0 (list
                        // padding), the edge counts as 0, so that padding is not treated as extra
                        // room.
                        if (((LinearLayoutManager) layoutManager)
                                .findFirstVisibleItemPosition() == 0 && offsetX > 0) {
                            offsetX = 0;
                        }
                        offsetX = Math.max(offsetX - scrollByX, 0);
                    } else {
                        // Scrolling right: scrollRange is the list width, capped by the full
                        // content width plus padding for short lists. offsetX starts as the
                        // estimated right edge of the last item.
                        int scrollRange = Math.min(recyclerView.getWidth(), child.getWidth() * layoutManager.getItemCount() + recyclerView.getPaddingLeft() + recyclerView.getPaddingRight());
                        offsetX = child.getRight() + (layoutManager.getItemCount() - layoutIndex - 1) * child.getWidth();
                        if (((LinearLayoutManager) layoutManager)
                                .findLastVisibleItemPosition() == layoutManager.getItemCount() - 1 && offsetX < scrollRange) {
                            offsetX = scrollRange;
                        }
                        // Yields a negative overshoot when the content past the right limit is
                        // less than scrollByX. Example: right edge 1180, scrollRange 1080,
                        // scrollByX 140 give 100 - 140 = -40, so the list scrolls only 100 px.
                        offsetX = Math.min(offsetX - scrollRange - scrollByX, 0);
                    }
                }

                // If the child view was not found, offsetX stays 0 and the full centring scroll is
                // requested.
                recyclerView.smoothScrollBy(scrollByX + offsetX, 0);

                // Both paddings shift by the unscrolled overshoot so the preset panel lines up
                // with where the collage actually ends up. With offsetX 90 and horizontalOffset
                // 240 this gives {150, 330}; with -40 it gives {280, 200}.
                return new int[]{horizontalOffset - offsetX, horizontalOffset + offsetX};
            }
        }
        return null;
    }

    /**
     * Created in onCreate before the saved uris are restored into it; it is the single store of
     * the chosen photo uris.
     */
    LimitedStickerSelection selection;
    private RatioPicker ratioPicker;
    SplitPaneLayout splitPane;
    RecyclerView recyclerView;
    CollageLayoutAdapter adapter;

    /**
     * Result of the last editor session. Any toggle clears it, and it is kept in the saved state
     * under "lastEdit".
     */
    public LastEdit lastEdit;

    View clearSelectionView;

    /**
     * Target of the pending camera capture. It is kept as a string in the saved state and cleared
     * after every activity result, including cancelled ones.
     */
    private Uri takePhotoUri;
    /**
     * True after onCreate and after each openEditor launch. The next onResume clears the preset
     * frame and back stack once, then resets the flag.
     */
    private boolean returnedFromEditor;
    public AspectRatioPair permissionHelper;
    AskListener askListener = new ChooseActivityCallback(this);
    TextView titleView;

    /**
     * Builds the arguments for AskDialogFragment. A null price puts an empty string in the message
     * instead of the price text. With useActivity, the activity must be a BillableActivity, since
     * it is cast to read whether an ad is loaded for the neutral button.
     */
    public static void showAskToBuy(FragmentActivity activity, String inAppProduct, String price,
                                    boolean useActivity, AskListener listener) {
        Bundle args = new Bundle();
        args.putString("inAppProduct", inAppProduct);
        args.putString("message", activity.getString(R.string.pro_buy_ask_to_buy_text,
                price == null ? ""
                        : activity.getString(R.string.pro_buy_ask_to_buy_price, price)));
        args.putString("title", activity.getString(R.string.pro_buy_ask_to_buy_title));
        args.putString("positive_button", activity.getString(R.string.pro_buy));
        if (useActivity) {
            args.putString("neutral_button", activity.getString(R.string.pro_watch_ad));
            args.putBoolean("neutral_button_enabled", ((BillableActivity) activity).isAdLoaded());
        }
        AskDialogFragment.show(activity, args, listener);
    }

    public static void setPlaceholder(StickersImageView view) {
        view.setImageUri(placeholderUri);
    }

    /**
     * Runs the given task at once on the calling thread instead of deferring it.
     */
    @Override
    protected void scheduleAd(Runnable runnable) {
        runnable.run();
    }

    @Override
    protected boolean hasInterstitial() {
        return true;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        // The theme must be set before super.onCreate and setContentView for it to apply to the
        // inflated layout.
        setTheme( R.style.Theme_AllInOneChoose );
        super.onCreate( savedInstanceState );
        setContentView( R.layout.all_in_one_choose_screen );
        permissionHelper = new AspectRatioPair( new MediaStoreRefreshCallback( this ) );
        TileSpinnerDrawable drawable = new TileSpinnerDrawable( getResources() );
        ImageView emptyView = (ImageView) findViewById( android.R.id.empty );
        // On a fresh start only, the spinner drawable is reset and DismissDialogTask is posted 200
        // ms later; after recreation the drawable is only attached.
        if (savedInstanceState == null) {
            drawable.reset();
            emptyView.postDelayed( new DismissDialogTask( this, drawable ),
                    200 );
        }

        emptyView.setImageDrawable( drawable );
        emptyView.setOnClickListener( new AnimatedClickListener( this ) );
        clearSelectionView = findViewById( R.id.clearSelection );
        ratioPicker = (RatioPicker) findViewById( R.id.ratioPicker );
        splitPane = (SplitPaneLayout) findViewById( R.id.splitPaneLayout );
        titleView = (TextView) findViewById( R.id.title );
        selection = new MaxPhotosRequest( this,
                getApplicationContext(), new ChooseCallbackImpl( this ) );
        // These keys mirror onSaveInstanceState. A key is absent when its value was empty or null
        // at save time.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey( "selectedImages" )) {
                selection.setUris(
                        savedInstanceState.getParcelableArrayList( "selectedImages" ) );
            }

            if (savedInstanceState.containsKey( "lastEdit" )) {
                lastEdit = (LastEdit) savedInstanceState.getParcelable( "lastEdit" );
            }

            if (savedInstanceState.containsKey( "takePhotoUri" )) {
                takePhotoUri = Uri.parse(
                        savedInstanceState.getString( "takePhotoUri" ) );
            }
        }

        // After recreation the fragment manager restores the picker on its own, so it is added
        // only when absent to avoid a duplicate.
        if (getSupportFragmentManager().findFragmentById( R.id.frameImageSource ) == null) {
            AlbumPickerFragment pickerFragment = new AlbumPickerFragment();
            getSupportFragmentManager().beginTransaction()
                    .add( R.id.frameImageSource, pickerFragment, "SticksCollection" )
                    .commit();
        }

        clearSelectionView.setOnClickListener( new ClearSelectionClickListener( this ) );
        adapter = new CollageLayoutAdapter( this, selection );
        recyclerView = (RecyclerView) findViewById( R.id.layoutPager );
        recyclerView.setItemAnimator( new DefaultItemAnimator() );
        final LinearLayoutManager layoutManager = new LinearLayoutManager( this,
                LinearLayoutManager.HORIZONTAL, false );
        recyclerView.setLayoutManager( layoutManager );
        recyclerView.setAdapter( adapter );
        ratioPicker.setCallback( new ChooserStateListener( this ) );
        // Intents are handled only on a fresh start. By this point recyclerView is set, so
        // handleIntent processes the intent instead of deferring it.
        if (savedInstanceState == null && getIntent() != null) {
            handleIntent( getIntent() );
        }

        updateViews();
        ClipRepository.preloadInBackground( this );
        if (savedInstanceState == null) {
            UserPreferences.setBotherUserTime( getApplicationContext(), System.currentTimeMillis() );
            TextStyle.resetCurrent();
        }

        // Runs after the selection is restored, so the loader's count matches the restored uris.
        reloadLayouts();
        AskDialogFragment.attachTo( this, askListener );
        EventBus.getDefault().removeAllStickyEvents();
        // Makes the first onResume clear any preset fragment left in the back stack.
        returnedFromEditor = true;
    }

    /**
     * Any running scroll is stopped before the layout data changes. restartLoader discards the
     * previous loader for id 1009 and starts a new one with the current selection size; its cursor
     * arrives in onLoadFinished.
     */
    final void reloadLayouts() {
        recyclerView.stopNestedScroll();
        recyclerView.stopScroll();

        Bundle args = new Bundle();
        args.putInt( "count", getUris().size() );

        getSupportLoaderManager().restartLoader( 1009, args, this );
    }

    @Override
    public void onRequestPermissionsResult( int requestCode,
                                            String[] permissions,
                                            int[] grantResults ) {
        permissionHelper.onRequestPermissionsResult( requestCode, permissions, grantResults );
    }

    /**
     * The id is ignored because this activity runs only one loader. args carries the "count" that
     * ImageCountCursorLoader receives.
     */
    @Override
    public Loader<Cursor> onCreateLoader( int id,
                                          Bundle args ) {
        return new ImageCountCursorLoader(
                this,
                new LayoutSource( this ),
                args
        );
    }

    @Override
    public void onLoadFinished( Loader loader,
                                Object data ) {
        onCursorLoaded( loader, (Cursor) data );
    }

    @Override
    public void onLoaderReset( Loader loader ) {
    }

    /**
     * The adapter's AppSuggestionCursor is created on the first load and re-pointed at the new
     * cursor and count on later loads. Closed cursors and foreign loaders are skipped, and any
     * Throwable is printed rather than allowed to crash the activity.
     */
    public void onCursorLoaded( Loader<Cursor> loader,
                                Cursor cursor ) {
        try {
            if (loader instanceof ImageCountCursorLoader && !cursor.isClosed()
                    && adapter != null) {
                final int imageCount = ((ImageCountCursorLoader) loader).getCount();
                final AppSuggestionCursor appSuggestions = adapter.getSelection();
                if (appSuggestions == null) {
                    AppSuggestionCursor cursorWrapper = new AppSuggestionCursor( imageCount, cursor );
                    adapter.setSelection( cursorWrapper );
                } else {
                    appSuggestions.setCursor( imageCount, cursor );
                }

                // Reattaches the adapter if the list has none; otherwise only a full refresh is
                // signalled.
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter( adapter );
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Example: after a launch at time t, a call at t + 3000 ms is dropped and one at t + 5000 ms
     * goes through. Setting returnedFromEditor makes the next resume clear the preset panel.
     */
    public void openEditor( CollageView collageView, Bundle extras ) {
        // ignore repeated launches within five seconds
        if (System.currentTimeMillis() - lastLaunchTime >= 5000L) {
            returnedFromEditor = true;
            lastLaunchTime = System.currentTimeMillis();
            Intent intent = new Intent( this, SimpleEditorActivity.class );
            intent.putExtras( extras );
            // Without a view (a layout with no presets) there is no shared element.
            ActivityCompat.startActivityForResult( this, intent, 3457, collageView == null ? null
                    : ActivityOptionsCompat.makeSceneTransitionAnimation( this,
                            Pair.create( (View) collageView, "collage" ) ).toBundle() );
        }
    }

    /**
     * With no photo chosen, the empty spinner view and centred app title show and the ratio
     * picker, shadow and clear button are hidden; with at least one photo, the reverse.
     */
    public void updateViews() {
        final boolean empty = selection.size() < 1;
        ratioPicker.setVisibility( empty ? View.GONE : View.VISIBLE );

        findViewById( R.id.shadow ).setVisibility( empty ? View.GONE : View.VISIBLE );
        titleView.setText( empty ? R.string.app_name : R.string.title_choose_layout );
        titleView.setGravity( empty ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT );
        View emptyView = findViewById( android.R.id.empty );
        final int emptyVisibility = empty ? View.VISIBLE : View.GONE;
        // Visibility is changed only when it actually differs.
        if (emptyView.getVisibility() != emptyVisibility) {
            emptyView.setVisibility( emptyVisibility );
        }

        clearSelectionView.setVisibility( empty ? View.GONE : View.VISIBLE );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Code 753 matches capturePhoto. The captured file is mapped to a MediaStore uri, added
        // through toggle (which also reloads layouts) and recorded in the recent history.
        if (resultCode == Activity.RESULT_OK && requestCode == 753
                && takePhotoUri != null) {
            Uri uri = CameraStorage.getMediaStoreUri( this, takePhotoUri );
            if (uri != null) {
                toggle( uri );
                new RecentHistory( this ).addAsync( uri );
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 3457 && data != null) {
            // An editor result becomes lastEdit, and the layouts are reloaded so the list reflects
            // it.
            lastEdit = new LastEdit( data.getExtras() );
            reloadLayouts();
        }
        takePhotoUri = null;
    }

    @Override
    protected void onNewIntent( Intent intent ) {
        super.onNewIntent( intent );
        handleIntent( intent );
    }

    /**
     * Reads the uris of CroppedImage stickers from a passed collage bundle into the selection,
     * then reveals the layout list at the given index.
     */
    private void handleIntent( Intent intent ) {
        // intents relaunched from recents are ignored
        if (intent == null || (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            return;
        }
        // Before the views exist the intent is only stored as the activity's intent, and the
        // method returns.
        if (recyclerView == null) {
            setIntent( intent );
            return;
        }
        int layoutIndex = 0;
        if (intent != null && intent.hasExtra( "EXTRA_COLLAGE" )) {
            Bundle bundleExtra = intent.getBundleExtra( "EXTRA_COLLAGE" );
            ArrayList<Bundle> creatives = bundleExtra.getParcelableArrayList( "stickers" );
            if (creatives != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                for (Bundle creative : creatives) {
                    // The class loader must be set before get(), or the StickerKind value cannot
                    // be unparcelled from the bundle.
                    creative.setClassLoader( StickerKind.class.getClassLoader() );
                    Object kindObj = creative.get( StickerKind.EXTRA );
                    // Enum constants are singletons, so the identity check is a valid equality
                    // test. Stickers of any other kind are skipped.
                    if (kindObj instanceof StickerKind
                            && kindObj == StickerKind.CroppedImage) {
                        Object uriObj = creative.get( "image_uri" );
                        if (uriObj instanceof Uri) {
                            uris.add( (Uri) uriObj );
                        }
                    }
                }
                selection.setUris( uris );
                new RecentHistory( this ).addAsync(
                        uris.toArray( new Uri[uris.size()] ) );
                layoutIndex = intent.getIntExtra(
                        "EXTRA_LAYOUT_INDEX", 0 );
            }
            // The list stays hidden until RecyclerRevealRunnable runs 500 ms later with the layout
            // index, which is 0 when the bundle had no sticker list.
            recyclerView.setVisibility( View.INVISIBLE );
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            final int finalLayoutIndex = layoutIndex;
            recyclerView.postDelayed( new RecyclerRevealRunnable( this,
                    layoutManager, finalLayoutIndex ), 500 );
        }
    }


    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        // The keys here must match those that onCreate reads back.
        super.onSaveInstanceState( outState );
        if (selection.size() > 0) {
            outState.putParcelableArrayList( "selectedImages", selection.getUris() );
        }
        if (lastEdit != null) {
            outState.putParcelable( "lastEdit", lastEdit );
        }
        if (takePhotoUri != null) {
            outState.putString( "takePhotoUri", takePhotoUri.toString() );
        }
    }

    @Override
    public void onPanelChanged( IntFilter intFilter ) {
        // Sets the split pane's vertical scroll delegate to the panel's filter; this does nothing
        // before splitPane is set.
        if (splitPane != null) {
            splitPane.setCanScrollVerticallyDelegate( intFilter );
        }
    }

    @Override
    public ArrayList<Uri> getUris() {
        return selection.getUris();
    }

    @Override
    public boolean toggle( Uri uri ) {
        // Any change to the selection makes the previous editor result stale.
        if (lastEdit != null) {
            lastEdit = null;
        }
        // The selection's toggle result is returned after loader 1009 has been restarted with the
        // new count.
        boolean retVal = selection.toggle( uri );
        reloadLayouts();
        return retVal;
    }

    @Override
    public boolean contains( Uri uri ) {
        return selection.contains( uri );
    }

    @Override
    public boolean isFull() {
        return selection.isFull();
    }

    @Override
    public void capturePhoto() {
        // The returned uri is kept until onActivityResult receives request code 753.
        takePhotoUri = CameraStorage.captureImage(
                this,
                null,
                753 );
    }

    @Override
    protected void onResume() {
        super.onResume();

        // These shared editor defaults are set again on every resume.
        ComplexAdjustPanel.DEFAULT_SCALE = .25f;
        ComplexAdjustPanel.DEFAULT_ROTATION = 12.0f;

        lastLaunchTime = 0;

        permissionHelper.onResume( this );

        // Runs once after creation or after an editor launch. Popping with a null name and
        // INCLUSIVE removes every back stack entry. Exceptions, such as when state has already
        // been saved, are printed instead of rethrown.
        if (returnedFromEditor) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (supportFragmentManager != null) {
                returnedFromEditor = false;
                ViewGroup ug = (ViewGroup) findViewById( R.id.preset_frame );
                ug.removeAllViews();
                try {
                    supportFragmentManager
                            .popBackStackImmediate( null, FragmentManager.POP_BACK_STACK_INCLUSIVE );
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A Parcelable snapshot of the editor's result extras, with the layout index and image count
     * read from them. A missing key reads as 0.
     */
    public static class LastEdit implements Parcelable {
        public static final Parcelable.Creator<LastEdit> CREATOR = new LastEditCreator();

        public Bundle extras;
        public int layoutIndex;
        public int imagesCount;

        public LastEdit() {
        }

        public LastEdit( Bundle extras ) {
            this.extras = extras;
            this.layoutIndex = extras.getInt( "EXTRA_LAYOUT_INDEX" );
            this.imagesCount = extras.getInt( "EXTRA_LAYOUT_IMAGES_COUNT" );
        }

        /**
         * Reads the fields in the same order that writeToParcel writes them: bundle, index, then
         * count. The StickerKind class loader lets the bundle's values be unparcelled.
         */
        public void readFromParcel( Parcel parcel ) {
            extras = parcel.readBundle( StickerKind.class.getClassLoader() );
            layoutIndex = parcel.readInt();
            imagesCount = parcel.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel( Parcel parcel,
                                   int i ) {
            // Any change to this order must be matched in readFromParcel.
            parcel.writeBundle( extras );
            parcel.writeInt( layoutIndex );
            parcel.writeInt( imagesCount );
        }
    }
}
