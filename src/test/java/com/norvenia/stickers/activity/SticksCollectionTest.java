/*
 * Drives the sticker picker activity under Robolectric through browsing, picking up to a limit, a
 * locked paid group, downloading, and the round trip from the editor. Each test resets the shared
 * sticker database, opens the picker with an intent, and waits until its grid is filled; it then
 * acts through views, menu items and dialogs. Background work is awaited with waitFor, which
 * advances the main looper and also sleeps in real time.
 */
package com.norvenia.stickers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenia.stickers.DrawableRes;
import com.norvenia.stickers.IdRes;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.sync2.RecentStickersStore;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.StickerUris;
import com.norvenia.stickers_collage.SimpleEditorActivity;
import com.norvenia.stickers_collage.SimpleEditorFragment;
import com.norvenia.stubs.StickerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The sticker picker as the editor opens it: browse, pick and apply, buy, download a group. */
@RunWith(RobolectricTestRunner.class)
public class SticksCollectionTest {
    private ActivityController<SticksCollection> controller;
    private SticksCollection activity;

    /**
     * Polls up to 300 times: each round moves the main looper's clock on by 20 ms and sleeps 10 ms
     * so background threads can finish, giving about 6 s of looper time, and the final assert
     * fails if the condition is still false.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /**
     * The app holds the storage permission (grids query only with it); stickers.db is a
     * process-wide singleton: each test starts from the asset again.
     */
    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Field instance = Class.forName("com.norvenia.stickers.sync2.StickersDatabase").getDeclaredField("instance");
        instance.setAccessible(true);
        // A helper left open by an earlier test is closed before the static field is cleared, so
        // the next access opens a fresh one.
        if (instance.get(null) != null) {
            ((SQLiteOpenHelper) instance.get(null)).close();
        }
        instance.set(null, null);
    }

    @After
    public void close() {
        if (controller != null) {
            // Runs the rest of the lifecycle, so each test's activity is torn down before the next
            // test starts.
            controller.pause().stop().destroy();
        }
    }

    private void open(int occupied) throws Exception {
        // EXTRA_OCCUPIED_COUNT tells the picker how many stickers the collage already holds.
        open(new Intent(RuntimeEnvironment.getApplication(), SticksCollection.class)
                .putExtra("EXTRA_OCCUPIED_COUNT", occupied));
    }

    private void open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(SticksCollection.class, intent).setup();
        activity = controller.get();
        // setup only creates and resumes the activity; the grid fills asynchronously, so opening
        // waits for at least one item.
        waitFor(() -> grid() != null && grid().getAdapter().getItemCount() > 0);
    }

    private RecyclerView drawer() {
        return (RecyclerView) activity.findViewById(IdRes.drawer);
    }

    private RecyclerView grid() {
        return (RecyclerView) activity.findViewById(android.R.id.list);
    }

    private View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position without a laid-out holder,
        // so callers wait for it first where needed.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void selectGroup(int position, int stickers) throws Exception {
        item(drawer(), position).performClick();
        // The click loads the group asynchronously; the wait ends when the grid shows the expected
        // count and its first holder is laid out.
        waitFor(() -> grid() != null && grid().getAdapter().getItemCount() == stickers && item(grid(), 0) != null);
    }

    private void tapSticker(int position) throws Exception {
        waitFor(() -> grid().findViewHolderForAdapterPosition(position) != null);
        View tile = item(grid(), position);
        // A down event at the tile's top-left corner reaches the grid before the click, so the
        // grid sees the touch as well as the click.
        grid().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, tile.getLeft() + 1, tile.getTop() + 1, 0));
        tile.performClick();
    }

    private void apply() {
        Toolbar toolbar = (Toolbar) activity.findViewById(IdRes.toolbar);
        // Apply is a menu item with an action view, so the click goes to that view rather than to
        // the item.
        MenuItemCompat.getActionView(toolbar.getMenu().findItem(IdRes.button_apply)).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String lastToast() {
        // Reads the message view of the latest toast, and throws if no toast has been shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void browsesGroupsAndRecent() throws Exception {
        open(0);
        // "Recent" first, then the groups of stickers.db in their order; the first group is shown.
        assertEquals(4, drawer().getAdapter().getItemCount());
        assertEquals("Popular", text(IdRes.top_panel_group_name));
        assertEquals(3, grid().getAdapter().getItemCount());
        // Row 0 is Recent, which is still empty here, so its empty view appears.
        item(drawer(), 0).performClick();
        waitFor(() -> activity.findViewById(IdRes.empty_root).getVisibility() == View.VISIBLE);
        assertEquals("Recent", text(IdRes.top_panel_group_name));
        TextView empty = (TextView) activity.findViewById(IdRes.empty_root).findViewById(android.R.id.text1);
        assertEquals("Stickers you pick show up here", empty.getText().toString());
    }

    @Test
    public void picksUpToTheLimitAndAppliesThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Two places are left on the collage.
        open(AppUtils.getTargetCount(context) - 2);
        tapSticker(0);
        tapSticker(1);
        // The third tap goes past the two free places: a toast is shown and the picked list stays
        // at two.
        tapSticker(2);
        assertEquals("No more stickers fit on this collage", lastToast());
        assertEquals(2, activity.getUris().size());
        // Picked stickers are remembered as recent ones.
        waitFor(() -> {
            try (android.database.Cursor recent = new RecentStickersStore(context).queryRecent()) {
                return recent.getCount() == 2;
            }
        });
        // Row 0, Recent, now holds the two picked stickers.
        selectGroup(0, 2);

        apply();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Uri> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Stickers come back in EXTRA_STREAM; the first is the one at grid position 0 of the first
        // group.
        assertEquals(Uri.parse("sticker://popular/star"), picked.get(0));
        assertEquals(2, picked.size());
    }

    @Test
    public void paidGroupStaysLockedWhileUnpaid() throws Exception {
        open(0);
        // Drawer row 3 is the paid group, which holds two stickers.
        selectGroup(3, 2);
        View buy = activity.findViewById(IdRes.top_panel_group_action_buy);
        ImageView rowIcon = (ImageView) item(drawer(), 3).findViewById(android.R.id.icon2);
        assertEquals(DrawableRes.stckr_ic_lock, shadowOf(rowIcon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, buy.getVisibility());
        // A sticker of the locked group is not picked: the app's purchaser asks to buy, and the
        // store (stand-in) does not sell.
        tapSticker(0);
        assertTrue(activity.getUris().isEmpty());
        // Confirms the prompt raised by the tap.
        accept();
        buy.performClick();
        selectGroup(3, 2);
        assertEquals(View.VISIBLE, buy.getVisibility());
        // After buying and reselecting, the group still reports itself locked and the buy button
        // stays visible.
        assertTrue(activity.currentGroup.isLocked(activity));
    }

    @Test
    public void downloadsAGroupFromTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StickerServer server = new StickerServer(new File("stubs/sticker-server"));
        // Connections to this socket are never read, so no reply comes and the download keeps
        // waiting until it is cancelled.
        ServerSocket silent = new ServerSocket(0);
        try {
            open(0);
            selectGroup(2, 2);
            View download = activity.findViewById(IdRes.top_panel_group_action_download);
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // No connection: said so.
            android.net.NetworkInfo network = cm.getActiveNetworkInfo();
            // A null active network makes the device look offline; the original is put back after
            // the toast.
            shadowOf(cm).setActiveNetworkInfo(null);
            download.performClick();
            accept();
            waitFor(() -> ShadowToast.getLatestToast() != null && "No internet connection".equals(lastToast()));
            shadowOf(cm).setActiveNetworkInfo(network);

            // A server that never answers: back on the progress dialog cancels the download.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", Integer.toString(silent.getLocalPort()));
            download.performClick();
            accept();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            Dialog progress = ShadowDialog.getLatestDialog();
            progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertFalse(progress.isShowing());
            // Cancelling also removes the download loader, id 1003.
            assertNull(activity.getSupportLoaderManager().getLoader(1003));

            // The stand-in server: the group's stickers arrive and the group shows installed.
            System.setProperty("http.proxyPort", Integer.toString(server.start(0)));
            download.performClick();
            accept();
            // GONE marks the group as installed, and a non-empty cached sticker file shows the
            // data arrived.
            waitFor(() -> download.getVisibility() == View.GONE);
            assertTrue(StickerUris.getCacheFile(context, Uri.parse("sticker://animals/dog")).length() > 0);
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        } finally {
            System.clearProperty("http.proxyHost");
            silent.close();
            server.stop();
        }
    }

    /** From the editor's add-sticker button: the picked sticker is placed on the collage. */
    @Test
    public void editorAddsThePickedSticker() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CollageView preview = new CollageView(context);
        preview.setImageUri(Uri.parse("color://ffffff"));
        Bundle collage = new Bundle();
        // saveState writes the collage into a Bundle in the form the editor reads from
        // EXTRA_COLLAGE.
        preview.saveState(collage);
        ActivityController<SimpleEditorActivity> editorController = Robolectric.buildActivity(
                SimpleEditorActivity.class, new Intent(context, SimpleEditorActivity.class).putExtra("EXTRA_COLLAGE", collage));
        // The static task id is set before setup, so it is in place while the editor's fragment is
        // created.
        SimpleEditorFragment.editorTaskId = editorController.get().getTaskId();
        SimpleEditorActivity editor = editorController.setup().get();
        // Advances the looper 800 ms so work posted by the editor runs before the button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        editor.findViewById(IdRes.add_sticker).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The collage holds only a background, so the picker is told that no places are taken.
        assertEquals(0, request.intent.getIntExtra("EXTRA_OCCUPIED_COUNT", -1));

        open(request.intent);
        tapSticker(1);
        apply();
        // Hands the picker's result back to the editor as if the picker activity had finished.
        shadowOf(editor).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        CollageView view = (CollageView) editor.findViewById(IdRes.collageView);
        waitFor(() -> view.getImageStickersCount() == 1);
    }

    private void accept() {
        // The first idle lets the dialog appear; the second runs what its positive button started.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
