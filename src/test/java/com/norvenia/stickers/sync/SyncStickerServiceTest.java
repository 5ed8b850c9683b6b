/*
 * Runs the catalog sync end to end: scheduleSync starts an intent service, and the test takes that
 * intent from Robolectric and handles it at once. The service fetches from a local StickerServer,
 * reached through proxy system properties and the server's own SSL socket factory. A first run
 * stores the catalog and the group previews. A second run, after the stored title has been changed
 * locally, must leave that title alone. The StickersDatabase singleton is cleared by reflection
 * first, so no database opened elsewhere is reused.
 */
package com.norvenia.stickers.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.norvenia.stickers.sync2.StickerCollectionStore;
import com.norvenia.stickers.sync2.StickerSync;
import com.norvenia.stickers.utils.StickerUris;
import com.norvenia.stubs.StickerServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import javax.net.ssl.HttpsURLConnection;

/** The catalog sync as the app schedules it, against the stand-in catalog server. */
@RunWith(RobolectricTestRunner.class)
public class SyncStickerServiceTest {

    /**
     * Returns column 3 of the first row for group space, which holds the title as JSON text, or
     * null when there is no row; the cursor is closed either way.
     */
    private static String spaceTitle(Context context) {
        try (Cursor cursor = new StickerCollectionStore(context).queryStickers("space")) {
            return cursor.moveToFirst() ? cursor.getString(3) : null;
        }
    }

    private static void runScheduledSync(Context context) {
        SyncStickerService.scheduleSync(context);
        // The intent that scheduleSync started is taken from the shadow application so it can be
        // handled synchronously below.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(SyncStickerService.class, intent).create().handleIntent();
    }

    @Test
    public void storesTheCatalogAndNothingWhenNotModified() throws Exception {
        // The singleton is closed and set to null so the next use opens a fresh helper for this
        // test.
        Field instance = Class.forName("com.norvenia.stickers.sync2.StickersDatabase").getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((SQLiteOpenHelper) instance.get(null)).close();
        }
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        StickerServer server = new StickerServer(new File("stubs/sticker-server"));
        try {
            // The port the server returns is used for both proxy settings below.
            String port = Integer.toString(server.start(0));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            // The server's client context makes default HTTPS connections accept its certificate.
            HttpsURLConnection.setDefaultSSLSocketFactory(server.clientContext().getSocketFactory());

            // 200: the catalog's new group is stored and the previews of the groups arrive.
            runScheduledSync(context);
            // The title is stored as the catalog's raw JSON object.
            assertEquals("{\"en\":\"Space\"}", spaceTitle(context));
            // Previews of both groups are written to their preview files.
            assertTrue(StickerUris.getPreviewFile(context, Uri.parse("sticker://space/rocket")).exists());
            assertTrue(StickerUris.getPreviewFile(context, Uri.parse("sticker://party/cake")).exists());

            // A day later the catalog is unchanged: 304 leaves the stored collection as it is.
            StickerSync.storeGroups(context, new JSONObject(
                    "{\"groups\":[{\"name\":\"space\",\"title\":{\"en\":\"Here\"},\"stickers\":[{\"name\":\"rocket\"}]}]}"));
            // Removing sync_period_to stands in for the day passing, so the second scheduled run
            // is not held back.
            context.getSharedPreferences("stick_sync", Context.MODE_PRIVATE).edit().remove("sync_period_to").commit();
            runScheduledSync(context);
            assertEquals("{\"en\":\"Here\"}", spaceTitle(context));
            // Last-Modified from the first response is kept in the same preferences.
            assertTrue(context.getSharedPreferences("stick_sync", Context.MODE_PRIVATE).getLong("Last-Modified", 0) > 0);
        } finally {
            // Clearing the proxy hosts keeps later tests from going through this server.
            System.clearProperty("https.proxyHost");
            System.clearProperty("http.proxyHost");
            server.stop();
        }
    }
}
