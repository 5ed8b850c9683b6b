/*
 * Keeps a list of recently used image URIs in the recent table and prunes it. Entries are written
 * by addRecent, either directly or from the thread that addAsync starts. cleanStale removes
 * entries past the 21 newest unless pinned, entries older than 20 days and entries whose content
 * no longer resolves. It runs from cleanAsync's thread or at the start of queryRecent. Changes are
 * announced on recentUri, which queryRecent's cursor watches.
 */
package com.norvenia.stickers_collage.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.norvenia.stickers_collage.utils.AppUris;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class RecentHistory implements Closeable {
    public static final Uri recentUri = AppUris.fromPath("recent");

    private final CollageDbHelper dbHelper;
    private final Context context;
    /**
     * Holds the URIs exempt from the count limit in cleanStale. The set is static, so every
     * instance shares it for the life of the process, and it is not stored in the database.
     */
    private static Set<String> pinnedUris = Collections.newSetFromMap(new HashMap<String, Boolean>());

    public RecentHistory(Context context) {
        this.context = context.getApplicationContext();
        dbHelper = CollageDbHelper.getInstance(context);
    }

    public static void setPinned(Uri uri, boolean pinned) {
        if (uri == null) return;
        if (pinned)
            pinnedUris.add(uri.toString());
        else
            pinnedUris.remove(uri.toString());
    }

    /**
     * Returns true when the content query yields null or an empty cursor. It returns false when a
     * row is found or the query throws, so an unreadable URI is kept rather than deleted.
     */
    private static boolean isMissingUri(ContentResolver cr, String uriString) {
        boolean missing = true;
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(uriString);
            cursor = cr.query(uri, new String[]{"_id"}, null, null, null);
            if (cursor != null && cursor.moveToFirst())
                missing = cursor.getCount() < 1;

        } catch (Throwable e) {
            missing = false;
        }
        if (cursor != null)
            cursor.close();
        return missing;
    }

    private void insertRecent(Uri uri, boolean updateRecent){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues(1);
        cv.put("uri", uri.toString());
        // If the row conflicts with an existing one, CONFLICT_REPLACE replaces it instead of
        // failing.
        db.insertWithOnConflict("recent", null, cv, SQLiteDatabase.CONFLICT_REPLACE);

        if(updateRecent){
            context.getContentResolver().notifyChange(recentUri, null);
        }
    }

    /**
     * Each call starts a new thread, so concurrent add and clean calls run in no fixed order.
     */
    public void cleanAsync() {
        new Thread(new CleanRecentTask(this)).start();
    }

    public void addAsync(Uri... uri) {
        new Thread(new AddRecentTask(this, uri)).start();
    }

    public void cleanStale() {
        Collection<String> staleUris = new ArrayList<>();
        boolean updateRecent = false;
        ContentResolver cr = context.getContentResolver();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("recent", new String[]{"uri",
                        "date"}, null, null, null, null,
                "date DESC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String uriString = cursor.getString(0);
                long date = cursor.getLong(1);
                boolean missing = false;
                // Positions are zero-based in newest-first order, so rows after the 21 newest are
                // stale unless pinned; 1728000000 ms is 20 days. The || short-circuits, so
                // isMissingUri runs only for rows kept by the first two tests.
                boolean stale = ((cursor.getPosition() > 20) && !pinnedUris.contains(uriString.toString()))
                        || (System.currentTimeMillis() - date > 1728000000L)
                        || (missing = isMissingUri(cr, uriString));
                if (stale) {
                    staleUris.add(uriString);
                    // Only removals of vanished content trigger a notification; trimming by count
                    // or age stays silent.
                    updateRecent |= missing;
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        if (!staleUris.isEmpty()) {
            db = dbHelper.getWritableDatabase();
            try {
                // All deletes run in one transaction so they commit together.
                db.beginTransaction();
                for (String uri : staleUris)
                    db.delete("recent", "uri=?",
                            new String[]{uri});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            if (updateRecent) {
                Log.d("RecentSource", "Clean deleted by user recent");
                context.getContentResolver().notifyChange(recentUri, null);
            }
        }
    }

    public void addRecent(Uri ... uris) {
        if(uris == null || uris.length <= 0){
            return;
        }

        int idx=0;
        for(Uri uri : uris){
            // Only the last URI notifies, so observers reload once per batch: with three URIs, idx
            // 0 and 1 pass false and idx 2 passes true.
            insertRecent(uri, idx >= uris.length -1 );
            idx++;
        }
    }

    public Cursor queryRecent() {
        // Prunes synchronously first, so pruned entries are not returned; this runs database and
        // content queries on the calling thread.
        cleanStale();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Returns at most the 100 newest rows; the caller must close the cursor.
        Cursor cursor = db.query("recent", null, null, null, null, null,
                "date DESC LIMIT 100");
        cursor.setNotificationUri(context.getContentResolver(), recentUri);
        return cursor;
    }

    @Override
    public void close() {

    }
}
