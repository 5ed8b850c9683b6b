/*
 * Exercises AllInOneChooseActivity under Robolectric: picking photos from the gallery, album,
 * recent and camera pages, the photo limit, clearing, the layout list and its previews, ratio
 * changes, opening presets or the editor, returning edits and the storage permission. setUp resets
 * process-wide state (FileProvider roots, the toast throttle, the cached camera check,
 * FakeMediaStore rows), grants storage, points external storage at the parent of DCIM and installs
 * a camera activity, so every test starts alike. Helpers add photos to FakeMediaStore, start the
 * activity, find and tap grid items, and poll the main looper with idleUntil until background
 * loading settles before asserting.
 */
package com.norvenia.stickers_collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.content.ContentUris;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.models.StickerSelection;
import com.norvenia.stickers.picker.AskDialogFragment;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.CameraStorage;
import com.norvenia.stickers_collage.cache.RecentHistory;
import com.norvenia.stickers_collage.picker.PresetsFragment;
import com.norvenia.stickers_collage.utils.AnalyticsTracker;
import com.norvenia.stickers_collage.utils.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** The jobs of the choose screen, from the user's side. */
@RunWith(RobolectricTestRunner.class)
public class ChooseScreenTest {
    /**
     * Fetched fresh in setUp for each test and used for resources, permissions, the package
     * manager and the cache directory.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider caches its roots statically; an earlier test's roots point into its own dirs.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The toast throttle too: an earlier test's toast of the same text would hide this one's.
        java.lang.reflect.Field throttle = com.norvenia.stickers.utils.AppUtils.class.getDeclaredField("throttle");
        throttle.setAccessible(true);
        throttle.set(null, new com.norvenia.stickers.utils.RateLimiter());
        // Storage starts granted; storagePermissionIsAskedOnceAndGrantingFillsTheGallery revokes
        // it again before starting the activity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The public folders (DCIM) lie in external storage, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // rows is static and survives between tests, so it is emptied here; that also restarts the
        // ids at 1, which takePhotoThroughTheCaptureTile relies on when it expects the captured
        // photo under id 2.
        FakeMediaStore.rows.clear();
        // Registers FakeMediaStore under the media authority, so the activity's MediaStore
        // queries, inserts and opens land in it.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // A resolvable ACTION_IMAGE_CAPTURE activity makes the gallery show its capture tile,
        // which is why gallery counts below are one more than the photos.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "org.example.camera";
        camera.activityInfo.name = "org.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The process caches whether a camera app exists; earlier tests in this JVM may have had none.
        Field cached = CameraStorage.class.getDeclaredField("cameraAvailable");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /**
     * Writes a 40 by 30 JPEG into the cache directory and adds it to FakeMediaStore under the
     * bucket. The name comes from the row count before the add, so the first call writes p0.jpg
     * and returns the Uri with id 1, the next p1.jpg with id 2.
     */
    private Uri photo(String bucket) throws Exception {
        File file = new File(app.getCacheDir(), "p" + FakeMediaStore.rows.size() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return FakeMediaStore.add(bucket, file);
    }

    private ActivityController<AllInOneChooseActivity> controller;

    /**
     * setup runs create, start and resume and makes the activity visible; the controller is kept
     * so tests can later pause, stop or restart the same instance.
     */
    private AllInOneChooseActivity start() {
        controller = Robolectric.buildActivity(AllInOneChooseActivity.class).setup();
        return controller.get();
    }

    /**
     * Polls done up to 200 times, each round advancing the main looper's clock by 50 ms and
     * sleeping 5 ms of real time so background loaders can post their results. It returns quietly
     * when done never holds, leaving the caller's assertions to fail.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** The photo grid of the picker's page: 0 gallery, 1 recent. */
    private static RecyclerView grid(AllInOneChooseActivity activity, int page) {
        // The fragment in frameImageSource holds the pager; its pages live in that fragment's
        // child manager under the tags FragmentPagerAdapter gives them, and a page has a view only
        // once the pager has built it.
        Fragment picker = activity.getSupportFragmentManager().findFragmentById(R.id.frameImageSource);
        Fragment source = picker.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.imageSourcePager + ":" + page);
        return (RecyclerView) source.getView().findViewById(android.R.id.list);
    }

    /** Taps the grid item at the adapter position, as a finger does. */
    private static void tap(RecyclerView grid, int position) {
        // Idles first so pending binds and layouts finish; without a laid-out holder at the
        // position, findViewHolderForAdapterPosition returns null and the tap fails.
        shadowOf(Looper.getMainLooper()).idle();
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        // A down followed by a cancel passes through the grid's touch handling without completing
        // a gesture; performClick then delivers the click itself.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, item.getX() + 1, item.getY() + 1, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, item.getX() + 1, item.getY() + 1, 0));
        item.performClick();
    }

    private static String toastText() {
        // Fails with a null pointer when no toast was shown yet or its view has no message
        // TextView.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits until the grid shows n photos whose thumbnails have loaded (only those take taps). */
    private static void waitForPhotos(final RecyclerView grid, final int n) throws Exception {
        idleUntil(() -> {
            // A child counts as ready when its tag is an Integer of zero or more; the capture tile
            // is tagged CAPTURE_URI instead, so it is taken off the needed count. Example: four
            // photos plus the tile give n = 5 and need 4 ready children.
            int ready = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                Object tag = grid.getChildAt(i).getTag();
                ready += tag instanceof Integer && (Integer) tag >= 0 ? 1 : 0;
            }
            return grid.getAdapter().getItemCount() == n && ready == n - (capture(grid) != null ? 1 : 0);
        });
    }

    /** The camera tile of the gallery, or null. */
    private static View capture(RecyclerView grid) {
        // Looks only at the first child, since the capture tile, when shown, leads the grid.
        return grid.getChildCount() > 0 && StickerSelection.CAPTURE_URI.equals(grid.getChildAt(0).getTag()) ? grid.getChildAt(0) : null;
    }

    @Test
    public void pickPhotosFromGalleryAlbumAndRecentUpToTheLimit() throws Exception {
        // Two photos in Camera and two in Trip; only the first goes into the recent history, so
        // the recent page lists exactly one.
        Uri recent = photo("Camera");
        Uri camera = photo("Camera");
        Uri trip = photo("Trip");
        photo("Trip");
        new RecentHistory(app).addRecent(recent);
        AllInOneChooseActivity activity = start();
        RecyclerView recents = grid(activity, 1);
        waitForPhotos(recents, 1);
        tap(recents, 0);

        RecyclerView gallery = grid(activity, 0);
        // Five items: the capture tile at 0, then the four photos in insertion order, so position
        // 2 is camera.
        waitForPhotos(gallery, 5);
        tap(gallery, 2);

        ((TabLayout) activity.findViewById(R.id.imageSourcePagerTabStrip)).getTabAt(0).select();
        // Selecting the gallery tab again opens the album popup; it lists three entries, one more
        // than the two buckets, and entry 2 narrows the gallery to Trip, whose two photos show
        // without a capture tile, so position 0 is trip.
        ListView albums = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(3, albums.getAdapter().getCount());
        albums.performItemClick(null, 2, 0);
        waitForPhotos(gallery, 2);
        tap(gallery, 0);
        assertEquals(Arrays.asList(recent, camera, trip), activity.getUris());
        // With photos picked, the title switches from the app name to the choose-layout text.
        assertEquals(app.getString(R.string.title_choose_layout),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // The fourth pick is refused with a toast, so the limit in this environment is three.
        tap(gallery, 1);
        assertEquals(3, activity.getUris().size());
        assertEquals(app.getString(R.string.error_max_photos_reached), toastText());
    }

    @Test
    public void takePhotoThroughTheCaptureTile() throws Exception {
        photo("Camera");
        AllInOneChooseActivity activity = start();
        RecyclerView gallery = grid(activity, 0);
        // Two items: the capture tile and the one photo.
        waitForPhotos(gallery, 2);
        tap(gallery, 0);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture is started for a result under this request code, which receiveResult below
        // sends back.
        assertEquals(753, capture.requestCode);

        // The camera app writes the photo where EXTRA_OUTPUT points (FileProvider path "external").
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path begins with the FileProvider root external; stripping that prefix
        // and resolving the rest under external storage, which setUp pointed at the parent of
        // DCIM, gives the file behind the Uri.
        File shot = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        shot.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(shot);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // After RESULT_OK with no data, the shot must be added through FakeMediaStore.insert,
        // landing as row index 1 with id 2, and that Uri becomes the whole selection.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertEquals(shot.getAbsolutePath(), FakeMediaStore.rows.get(1)[2]);
        assertEquals(Arrays.asList(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2)), activity.getUris());
    }

    @Test
    public void clearEmptiesTheSelection() throws Exception {
        // Photos are toggled straight into the selection, bypassing the grid, so no thumbnails
        // need to load.
        AllInOneChooseActivity activity = start();
        activity.toggle(photo("Camera"));
        activity.toggle(photo("Camera"));
        View clear = activity.findViewById(R.id.clearSelection);
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Clearing must hide the button, show the empty view and put back the app-name title.
        clear.performClick();
        assertEquals(0, activity.getUris().size());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        assertEquals(app.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    /** The collage preview of the layout list at the position, once it shows n cells. */
    private static CollageView preview(final AllInOneChooseActivity activity, final int position, final int n) throws Exception {
        // A holder only counts once bound with a CollageView holding n stickers, so the check
        // waits for the rebind that follows a selection change.
        idleUntil(() -> activity.recyclerView.findViewHolderForAdapterPosition(position) != null
                && ((CollageViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(position)).collageView.getStickersCount() == n);
        return ((CollageViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(position)).collageView;
    }

    @Test
    public void layoutListShowsTheLayoutsForThePickedCountWithThePhotos() throws Exception {
        AllInOneChooseActivity activity = start();
        Uri first = photo("Camera");
        activity.toggle(first);
        activity.toggle(photo("Camera"));
        activity.toggle(photo("Camera"));
        // Three photos give four layouts; the first and the fourth both lay out all three photos.
        assertEquals(4, activity.adapter.getItemCount());
        assertEquals(3, preview(activity, 0, 3).getStickersCount());
        // Scrolling brings position 3 into a view holder so preview can find it.
        activity.recyclerView.scrollToPosition(3);
        assertEquals(3, preview(activity, 3, 3).getStickersCount());
        // Toggling a picked Uri removes it, leaving two photos; the list still holds four layouts,
        // now with two stickers each.
        activity.toggle(first);
        activity.recyclerView.scrollToPosition(0);
        assertEquals(4, activity.adapter.getItemCount());
        assertEquals(2, preview(activity, 0, 2).getStickersCount());
    }

    @Test
    public void ratioChangeReachesThePreviews() throws Exception {
        final AllInOneChooseActivity activity = start();
        activity.toggle(photo("Camera"));
        // One photo and the default ratio give a square preview, ratio 1.
        assertEquals(1f, preview(activity, 0, 1).getRatio(), 0.01);
        // button1 opens the ratio popup; idling lets it show before its list is read.
        activity.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView ratios = (RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(android.R.id.list);
        assertEquals(9, ratios.getAdapter().getItemCount());
        // Ratio entry 3 is stored as 0.75 in UserPreferences.
        ratios.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(0.75f, UserPreferences.getCurrentRatio(app), 1e-6);
        // The change reached the app's analytics tracker (Google Analytics stand-in keeps the hits).
        assertTrue(AnalyticsTracker.getTracker(app).hits.stream().anyMatch(hit -> "change_ratio".equals(hit.get("&ea"))));
        // The previews follow the stored ratio asynchronously, so the test polls until the preview
        // at 0 reports 0.75.
        idleUntil(() -> Math.abs(preview(activity, 0, 1).getRatio() - 0.75f) < 0.01);
        assertEquals(0.75f, preview(activity, 0, 1).getRatio(), 0.01);
    }

    /** Two photos picked; taps the layout at the position in the list. */
    private AllInOneChooseActivity tapLayout(int position) throws Exception {
        // Starts a fresh activity on every call; the click lands on the CollageView's parent, the
        // list item view, and idling lets the item's action run before the caller checks it.
        AllInOneChooseActivity activity = start();
        activity.toggle(photo("Camera"));
        activity.toggle(photo("Camera"));
        activity.recyclerView.scrollToPosition(position);
        ((View) preview(activity, position, 2).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void layoutOpensItsPresetsAndAPresetOpensTheEditor() throws Exception {
        final AllInOneChooseActivity activity = tapLayout(0);
        // Layout 0 has presets, so tapping it puts PresetsFragment into preset_frame rather than
        // starting the editor.
        final Fragment presets = activity.getSupportFragmentManager().findFragmentById(R.id.preset_frame);
        assertTrue(presets instanceof PresetsFragment);
        final RecyclerView list = (RecyclerView) presets.getView().findViewById(android.R.id.list);
        idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // Choosing preset 1 starts SimpleEditorActivity for a result carrying the layout key, the
        // image count and a collage Bundle with a pattern background Uri and one sticker per
        // picked photo.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SimpleEditorActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(3457, editor.requestCode);
        assertEquals("two_columns", editor.intent.getStringExtra("EXTRA_LAYOUT_INFO"));
        assertEquals(2, editor.intent.getIntExtra("EXTRA_LAYOUT_IMAGES_COUNT", 0));
        Bundle collage = editor.intent.getBundleExtra("EXTRA_COLLAGE");
        assertEquals(Uri.parse("patterns://pattern_dots"), collage.getParcelable("image_uri"));
        assertEquals(2, collage.getParcelableArrayList("stickers").size());
    }

    @Test
    public void lockedLayoutAsksToBuyAndLayoutsWithoutPresetsOpenTheEditorAtOnce() throws Exception {
        AllInOneChooseActivity locked = tapLayout(1);
        // Layout 1 shows the AskDialogFragment dialog rather than the editor; its neutral button
        // follows the interstitial's loading.
        Button watchAd = ((AlertDialog) AskDialogFragment.findDialog(locked).getDialog())
                .getButton(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(watchAd.isEnabled()); // no ad has loaded
        locked.interstitialAd.testFinishLoading();
        assertTrue(watchAd.isEnabled());
        // While the dialog is up, nothing has been started for a result.
        assertNull(shadowOf(locked).getNextStartedActivityForResult());
        for (int position : new int[]{2, 3}) { // no presets; no layout key
            final AllInOneChooseActivity activity = tapLayout(position);
            // These layouts start the editor after asynchronous work, so the test polls with peek,
            // which leaves the intent in place for the get that follows.
            idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(SimpleEditorActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals(position == 2 ? "two_diagonal" : null, editor.getStringExtra("EXTRA_LAYOUT_INFO"));
        }
    }

    @Test
    public void lastEditShowsInItsSlotButOtherResultsDoNot() throws Exception {
        // Layout 3 has no layout key and opens the editor at once; its collage Bundle is reused as
        // the editor's answer, with a solid color background and the layout index and image count
        // added.
        final AllInOneChooseActivity activity = tapLayout(3);
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        Bundle state = editor.intent.getBundleExtra("EXTRA_COLLAGE");
        state.putParcelable("image_uri", Uri.parse("color://ff0000"));
        state.putInt("EXTRA_LAYOUT_INDEX", 3);
        state.putInt("EXTRA_LAYOUT_IMAGES_COUNT", 2);
        Intent result = new Intent().putExtras(state);

        // A result under another request code must leave lastEdit null.
        activity.onActivityResult(10001, Activity.RESULT_OK, result); // a purchase result
        assertNull(activity.lastEdit);
        // The real result arrives while the activity is stopped, as when returning from another
        // activity, and the activity is then brought back to the front.
        controller.pause().stop();
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, result);
        controller.restart().start().resume();
        // lastEdit keeps the returned layout index, and only that slot's preview shows the edited
        // background; slot 0 keeps placeholderUri.
        assertEquals(3, activity.lastEdit.layoutIndex);
        activity.recyclerView.scrollToPosition(3);
        idleUntil(() -> activity.recyclerView.findViewHolderForAdapterPosition(3) != null && Uri.parse("color://ff0000")
                .equals(((CollageViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(3)).collageView.getImageUri()));
        assertEquals(Uri.parse("color://ff0000"), preview(activity, 3, 2).getImageUri());
        activity.recyclerView.scrollToPosition(0);
        assertEquals(AllInOneChooseActivity.placeholderUri, preview(activity, 0, 2).getImageUri());
    }

    @Test
    public void storagePermissionIsAskedOnceAndGrantingFillsTheGallery() throws Exception {
        // With storage revoked, the activity must ask for it on start.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo("Camera");
        AllInOneChooseActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // A pause and resume must not ask again: the last request is still the same object.
        controller.pause().resume();
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        RecyclerView gallery = grid(activity, 0);
        // Without permission the gallery loads nothing, not even the capture tile.
        assertEquals(0, gallery.getAdapter().getItemCount());

        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The grant is applied to the app, then the result callback is called directly with both
        // granted; the gallery then fills with the capture tile and the one photo.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitForPhotos(gallery, 2);
        assertEquals(2, gallery.getAdapter().getItemCount());
    }

    @Test
    public void photoLimitIsTheMemoryTierAndAFullSelectionStillLetsGo() throws Exception {
        // The limit is read from AppUtils.getMemoryTier, so the test holds for whatever tier this
        // environment reports.
        int limit = AppUtils.getMemoryTier(app);
        AllInOneChooseActivity activity = start();
        Uri first = photo("Camera");
        activity.toggle(first);
        for (int i = 1; i < limit; i++) {
            activity.toggle(photo("Camera"));
        }
        Uri refused = photo("Camera");
        // toggle returns false for a refused pick and leaves the selection as it was.
        assertFalse(activity.toggle(refused));
        assertEquals(limit, activity.getUris().size());
        assertEquals(app.getString(R.string.error_max_photos_reached), toastText());
        // Removing one photo frees a slot, so the refused Uri now goes in and the count is back at
        // the limit.
        activity.toggle(first);
        assertTrue(activity.toggle(refused));
        assertEquals(limit, activity.getUris().size());
    }
}
