/*
 * Exercises ResultActivity from the moment the editor's Done opens it: showing the collage with a
 * watermark, rendering it, cancelling a render, reporting a failure, changing the watermark,
 * downloading and sharing. open saves a CollageView of solid-colour JPEG cells into the
 * EXTRA_COLLAGE bundle and starts the activity with it. The activity's render requests appear as
 * started-service intents; the tests replay them by building ResultProcessorService directly and
 * read the outcome from sticky EventBus events. Robolectric gives each test a new application
 * while static caches persist, so setUp empties those caches and the sticky events first. tearDown
 * always winds the controller down, so every test must call open before it ends.
 */
package com.norvenia.stickers_collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.CroppedImageDrawable;
import com.norvenia.stickers.controls.WatermarkSticker;
import com.norvenia.stickers.event.ErrorResult;
import com.norvenia.stickers.event.ItemResult;
import com.norvenia.stickers.event.ProductResult;
import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.models.RectClip;
import com.norvenia.stickers.service.ResultProcessorService;
import com.norvenia.stickers_collage.picker.WatermarkPickerFragment;
import com.norvenia.stickers_collage.share.ShareChooserAdapterTest;
import com.norvenia.stickers_collage.utils.UserPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open; tearDown uses it unconditionally, so a test has to open the activity at least
     * once.
     */
    private ActivityController<ResultActivity> controller;
    private ResultActivity activity;

    @Before
    public void setUp() throws Exception {
        // A sticky ItemResult or ErrorResult left by an earlier test would end render's wait at
        // once and feed that stale result to this test's screen.
        EventBus.getDefault().removeAllStickyEvents();
        // The share model keeps one instance per history file; a model of an earlier test's app sees none of this one's apps.
        java.lang.reflect.Field models = com.norvenia.stickers_collage.model.ShareHistoryModel.class.getDeclaredField("instances");
        // setAccessible lets the test reach the static field by reflection whatever its declared
        // access.
        models.setAccessible(true);
        ((java.util.Map<?, ?>) models.get(null)).clear();
        // So is Picasso's singleton, which would load through an earlier test's app.
        java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        // With the singleton nulled, the next use builds a fresh instance on this test's
        // application.
        picasso.set(null, null);
        // And FileProvider's cached roots, which point into an earlier test's dirs.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // Same reflective access for the provider's cache, which is then emptied.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Grants both storage permissions up front, so photo reads and gallery writes are not
        // stopped by a runtime permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Takes the activity through the rest of its lifecycle, so listeners and services tied to
        // it stop before the next test.
        controller.pause().stop().destroy();
    }

    private Uri photo(String name, int color) throws Exception {
        // A 1000 x 1000 bitmap of one colour, saved as a quality-90 JPEG in the cache dir; a
        // repeated name overwrites the earlier file.
        Bitmap bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Opens the result screen as Done in the editor does, with a collage of the photos side by side. */
    private void open(Uri... photos) {
        CollageView view = new CollageView(app);
        view.setImageUri(Uri.parse("color://ffffff"));
        ArrayList<Clip> clips = new ArrayList<>();
        for (int i = 0; i < photos.length; i++) {
            // Cell i spans [i/n, (i+1)/n] of the width and the full height. With n = 2 that gives
            // [0, 0.5] and [0.5, 1]. The float cast is needed because integer division would make
            // every left edge 0.
            clips.add(new RectClip(new RectF(i / (float) photos.length, 0, (i + 1) / (float) photos.length, 1)));
        }
        view.setClips(clips);
        for (int i = 0; i < photos.length; i++) {
            CroppedImageDrawable cell = new CroppedImageDrawable(app, photos[i], null, null);
            // Fits each cell's image to its own clip, pairing photos[i] with clips[i].
            cell.setClipAndFit(clips.get(i));
            view.addSticker(cell);
        }
        Bundle collage = new Bundle();
        // The saved state is the bundle that is handed over in EXTRA_COLLAGE.
        view.saveState(collage);
        controller = Robolectric.buildActivity(ResultActivity.class,
                new Intent(app, ResultActivity.class).putExtra("EXTRA_COLLAGE", collage)).setup();
        activity = controller.get();
        // Runs what setup posted, such as the first render request, before the test looks at the
        // screen.
        idle(100);
    }

    private void idle(long millis) {
        // Advances the looper's clock by the given time and runs every task due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<Intent> startedServices() {
        List<Intent> started = new ArrayList<>();
        // Each call removes one intent from Robolectric's queue of started services, so a later
        // drain sees only newer starts.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) started.add(intent);
        return started;
    }

    /** The last render the screen asked for; it interrupts the earlier ones before each. */
    private static Intent lastRender(List<Intent> started) {
        Intent request = null;
        // Keeps the last intent without the INTERRUPT extra. Interrupt requests sent before each
        // new render are skipped over.
        for (Intent intent : started) if (!intent.hasExtra("INTERRUPT")) request = intent;
        assertEquals(ResultProcessorService.class.getName(), request.getComponent().getClassName());
        return request;
    }

    /** Runs the render service on the request the screen sent, then lets the screen take the result. */
    private void render() throws Exception {
        // create() then startCommand(0, 1) runs the service's onStartCommand on the request, with
        // flags 0 and start id 1.
        Robolectric.buildService(ResultProcessorService.class, lastRender(startedServices())).create().startCommand(0, 1);
        // Polls in real time, up to 600 × 50 ms = 30 s, until the render has posted either a
        // sticky success or a sticky error.
        for (int i = 0; i < 600 && EventBus.getDefault().getStickyEvent(ItemResult.class) == null
                && EventBus.getDefault().getStickyEvent(ErrorResult.class) == null; i++) {
            Thread.sleep(50);
        }
        // Gives the main looper time to deliver the result event to the activity.
        idle(100);
    }

    private WatermarkSticker watermark() {
        return activity.getCollageView().getWatermarkSticker();
    }

    private void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Two seconds of looper time, so any handlers the tap posted with a delay have run before
        // the caller checks the result.
        idle(2000);
    }

    private void tapWatermark() {
        CollageView view = activity.getCollageView();
        // Scans from the bottom-right corner in 4-pixel steps, because the watermark sits at the
        // 0.98 edges. The first point whose sticker is the watermark gets the tap; if none is
        // found, the test fails.
        for (int x = view.getWidth() - 1; x > 0; x -= 4) {
            for (int y = view.getHeight() - 1; y > 0; y -= 4) {
                if (view.findStickerAt(x, y) == watermark()) {
                    tap(view, x, y);
                    return;
                }
            }
        }
        throw new AssertionError("no watermark on the collage");
    }

    private View shareItem(int position) {
        // The share panel fragment's root view is itself the list, hence the cast.
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("SharePanel").getView();
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, so
        // position must be among the visible items.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView findText(View view, String text) {
        // Depth-first search for the first TextView whose text equals the given string exactly; it
        // returns null when none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The gallery's media store for the run: keeps the rows it is given. (Robolectric's own fake
     * refuses the file path column, which the app, targeting API 23, writes.)
     */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so rows survive across provider instances; the download test clears the list
         * before registering the provider.
         */
        static final ArrayList<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The new row's id is the row count, so the first insert returns the given Uri with id
            // 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void showsTheCollageWithTheDefaultWatermarkInItsCorner() throws Exception {
        open(photo("a.jpg", Color.RED), photo("b.jpg", Color.BLUE));
        assertEquals(3, activity.getCollageView().getImageStickersCount()); // two cells, the watermark
        assertEquals(WatermarkPickerFragment.defaultWatermark, watermark().getImageUri());
        // The watermark's rect ends at 0.98 of the collage's width and height, in the same 0–1
        // units as the clips.
        assertEquals(.98f, watermark().getRect().right, 1e-4);
        assertEquals(.98f, watermark().getRect().bottom, 1e-4);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.bottom_panel) instanceof SharePanelFragment);
    }

    @Test
    public void theLastWatermarkComesBackUnlessItWasNoWatermark() throws Exception {
        // A stored watermark other than the "no watermark" one is put back on the next open.
        UserPreferences.setLastWatermark(app, WatermarkPickerFragment.watermarks[5].toString());
        open(photo("a.jpg", Color.RED));
        assertEquals(WatermarkPickerFragment.watermarks[5], watermark().getImageUri());
        controller.pause().stop().destroy();
        // Storing WATERMARK_URI as the last choice gives the default watermark on the next open
        // instead.
        UserPreferences.setLastWatermark(app, WatermarkSticker.WATERMARK_URI.toString());
        open(photo("a.jpg", Color.RED));
        assertEquals(WatermarkPickerFragment.defaultWatermark, watermark().getImageUri());
    }

    @Test
    public void rendersTheCollageToAJpegThroughTheNativeEncoder() throws Exception {
        open(photo("a.jpg", Color.RED));
        render();
        // savingPath names the JPEG the render service wrote.
        Bitmap jpeg = BitmapFactory.decodeFile(activity.savingPath);
        // Ratio 1 at memory class 16: 3 MiB of pixels, 1773 x 1773.
        assertEquals(1773, jpeg.getWidth());
        assertEquals(1773, jpeg.getHeight());
        // The pixel at the centre of the 1773-pixel side must be red, with some leeway for JPEG
        // error.
        int pixel = jpeg.getPixel(886, 886);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 50);
        // The progress fragment is gone once the result has arrived.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ResultProgressFragment"));
    }

    /** Holds the render at its first strip until the test has sent the cancel. */
    public static class FirstStrip {
        final CountDownLatch rendering = new CountDownLatch(1);
        final CountDownLatch cancelled = new CountDownLatch(1);

        @Subscribe
        public void on(ProductResult event) {
            // Signals that the render has posted its first strip. Under EventBus's default posting
            // mode this subscriber runs on the render's own thread, so the render waits in the
            // loop below.
            rendering.countDown();
            while (cancelled.getCount() > 0) Thread.yield(); // keeps the interrupt flag
        }
    }

    @Test
    public void cancellingTheProgressInterruptsTheRender() throws Exception {
        open(photo("a.jpg", Color.RED));
        shareItem(0).performClick(); // a download asked before the render is done shows the progress
        idle(100);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ResultProgressFragment"))
                .getDialog().cancel();
        idle(100);
        List<Intent> started = startedServices();
        // The interrupt is the last service start.
        Intent cancel = started.get(started.size() - 1);
        assertTrue(cancel.hasExtra("INTERRUPT"));
        // Built without a start command, so the test controls the order: the render first with
        // start id 1, then the cancel with start id 2.
        ResultProcessorService service = Robolectric.buildService(ResultProcessorService.class).create().get();
        FirstStrip firstStrip = new FirstStrip();
        EventBus.getDefault().register(firstStrip);
        service.onStartCommand(lastRender(started), 0, 1);
        // Waits up to 30 s for the render to reach its first strip.
        assertTrue(firstStrip.rendering.await(30, TimeUnit.SECONDS));
        // The cancel is delivered while the render is held, and only then is the render released,
        // so it resumes with the interrupt pending.
        service.onStartCommand(cancel, 0, 2);
        firstStrip.cancelled.countDown();
        File file = new File(activity.savingPath);
        // Up to 200 × 50 ms = 10 s for the cancelled render to delete its partial file.
        for (int i = 0; i < 200 && file.exists(); i++) Thread.sleep(50);
        EventBus.getDefault().unregister(firstStrip);
        assertFalse(file.exists());
        // A cancelled render posts no result item.
        assertNull(EventBus.getDefault().getStickyEvent(ItemResult.class));
    }

    @Test
    public void aFailedRenderShowsTheError() throws Exception {
        // The first cell points at a file that was never written, so the render fails and the
        // screen shows the error dialog.
        open(Uri.fromFile(new File(app.getCacheDir(), "missing.jpg")), photo("b.jpg", Color.BLUE));
        render();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.error_saving)));
    }

    @Test
    public void theWatermarkPickerChangesTheWatermarkAndTheRenderFollows() throws Exception {
        open(photo("a.jpg", Color.RED), photo("b.jpg", Color.BLUE));
        // Drops the renders started by open, so only starts caused by the picker are seen below.
        shadowOf(app).clearStartedServices();
        // Opened and closed with back, unchanged: nothing is remembered or rendered again.
        tapWatermark();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.bottom_panel) instanceof WatermarkPickerFragment);
        activity.onBackPressed();
        idle(100);
        // Null means no last watermark was stored at all.
        assertNull(UserPreferences.getLastWatermark(activity));
        assertNull(shadowOf(app).getNextStartedService());

        tapWatermark();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.watermark_root);
        // Picking item 3 swaps the watermark at once, before the picker closes.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(WatermarkPickerFragment.watermarks[3], watermark().getImageUri());
        // A tap outside the watermark closes the picker; the new watermark is kept and rendered.
        tap(activity.getCollageView(), 5, 5);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.bottom_panel) instanceof SharePanelFragment);
        assertEquals(WatermarkPickerFragment.watermarks[3].toString(), UserPreferences.getLastWatermark(activity));
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void downloadCopiesTheResultToTheGalleryAndOffersToOpenIt() throws Exception {
        Gallery.rows.clear();
        // Registers Gallery under the media store authority, so the download's insert lands in
        // Gallery.rows.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        open(photo("a.jpg", Color.RED), photo("b.jpg", Color.BLUE));
        render();
        shareItem(0).performClick();
        idle(100);
        // The path the download wrote, read from the first inserted row's DATA column.
        File saved = new File(Gallery.rows.get(0).getAsString(MediaStore.Images.ImageColumns.DATA));
        assertEquals("Photo Collada", saved.getParentFile().getName());
        // The copy in the album must be as long as the rendered file.
        assertEquals(new File(activity.savingPath).length(), saved.length());
        View root = activity.getWindow().getDecorView();
        assertNotNull(findText(root, activity.getString(R.string.image_saved)));
        // The offer to open the image starts a VIEW activity.
        findText(root, activity.getString(R.string.download_open)).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void shareSendsTheImageWithTheCaptionAndRanksTheChoiceFirst() throws Exception {
        // Two fake apps that can receive a send, so the share panel lists more choices.
        ShareChooserAdapterTest.addSendApp("com.example.a");
        ShareChooserAdapterTest.addSendApp("com.example.b");
        open(photo("a.jpg", Color.RED), photo("b.jpg", Color.BLUE));
        // Position 0 is the download item; position 2 here is the second app.
        TextView label = (TextView) shareItem(2).findViewById(android.R.id.text1);
        String second = label.getText().toString();
        // The share is asked before the render is done, so the send starts only after render()
        // delivers the result.
        shareItem(2).performClick();
        render();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(activity.getString(R.string.share_server_caption), sent.getStringExtra(Intent.EXTRA_TEXT));
        // The image is shared through a content Uri, not a file Uri.
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // Pause and resume make the panel rebuild its list; the app just used now ranks first
        // among the apps, at position 1 after the download item.
        controller.pause().resume();
        idle(100);
        assertEquals(second, ((TextView) shareItem(1).findViewById(android.R.id.text1)).getText().toString());
    }
}
