/*
 * Reads and writes the recent_sticker table of the shared StickersDatabase. Cursors returned by
 * queryRecent watch RECENT_URI, and addRecent notifies that URI, so open lists refresh after each
 * insert.
 */
package com.norvenia.stickers.sync2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norvenia.stickers.utils.AppUtils;

import java.io.Closeable;

public class RecentStickersStore implements Closeable {
    public static final Uri RECENT_URI = AppUtils.contentUri("recent_sticker");

    private final Context appContext;
    private final StickersDatabase stickersDb;

    public RecentStickersStore(Context context) {
        appContext = context.getApplicationContext();
        stickersDb = StickersDatabase.getInstance(context);
    }

    public Cursor queryRecent() {
        final SQLiteDatabase database = stickersDb.getReadableDatabase();
        // The LIMIT is placed inside the orderBy argument, which gives the 20 newest rows by date.
        Cursor stickers = database.query("recent_sticker",
                    null, null, null, null, null, "date DESC LIMIT 20");
        stickers.setNotificationUri(appContext.getContentResolver(), RECENT_URI);
        return stickers;
    }

    public void addRecentAsync(Uri uri) {
        new Thread(new RecentStickerInserter(this, uri)).start();
    }

    public void addRecent(Uri uri) {
        SQLiteDatabase db = stickersDb.getWritableDatabase();
        ContentValues values = new ContentValues(1);
        values.put("uri", uri.toString());
        // uri is UNIQUE, so CONFLICT_REPLACE deletes the old row and inserts a new one. The new
        // row gets the default date of the current time and a new _id, which moves a reused
        // sticker back to the top.
        db.insertWithOnConflict("recent_sticker",
                    null, values, SQLiteDatabase.CONFLICT_REPLACE);
        appContext.getContentResolver().notifyChange(RECENT_URI, null);
    }

    /**
     * Does nothing; the database singleton stays open.
     */
    @Override
    public void close() {
    }
}
