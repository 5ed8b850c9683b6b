/*
 * A process-wide helper for "stickers.db" at version 7. The recent_sticker table is created in
 * code, and the collection tables come from the sticker_collection.sql asset. An upgrade rebuilds
 * only the collection tables so recent history is kept, while create, and therefore downgrade,
 * rebuilds all three.
 */
package com.norvenia.stickers.sync2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norvenia.stickers.sync.SyncStickerService;

import java.util.Locale;

class StickersDatabase extends BaseDatabaseHelper {

    /**
     * volatile, so double-checked locking in getInstance can read it safely outside the lock.
     */
    private static volatile StickersDatabase instance;

    private StickersDatabase(Context context) {
        super(context, "stickers.db", null, 7);
    }

    /**
     * Keeps only the application context. The first call also opens the database, through the base
     * constructor, while holding the class lock.
     */
    public static StickersDatabase getInstance(final Context context) {
        StickersDatabase localInstance = instance;
        if (localInstance == null) {
            synchronized (StickersDatabase.class) {
                localInstance = instance;
                if (localInstance == null) {
                    localInstance = new StickersDatabase(context.getApplicationContext());
                    instance = localInstance;
                }
            }
        }
        return localInstance;
    }

    private void dropTables(SQLiteDatabase db) {
        db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "sticker_collection"));
        db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "sticker_collection_group"));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        dropTables(db);
        db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "recent_sticker"));
        // The date default is Unix time in ms, worked out by SQLite as strftime('%s') seconds
        // times 1000. uri is UNIQUE, which the REPLACE insert in RecentStickersStore depends on.
        db.execSQL("CREATE TABLE recent_sticker (_id  INTEGER PRIMARY KEY AUTOINCREMENT,uri TEXT NOT NULL UNIQUE,date LARGEINT DEFAULT (CAST(strftime('%s','now')*1000 as LARGEINT)))");
        runAssetScript(db, "sticker_collection.sql");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("DbStickers", "Upgrading database from version " + oldVersion +
                    " to " + newVersion + ", which will destroy all old data");
        boolean success = false;
        try {
            // If dropping or the script throws, the transaction rolls back and onCreate rebuilds
            // everything, which also clears recent_sticker. Errors in single statements are logged
            // inside runAssetScript and do not reach this catch.
            db.beginTransaction();
            dropTables(db);
            runAssetScript(db, "sticker_collection.sql");
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            db.endTransaction();
        }
        if (!success) {
            onCreate(db);
        }
        // Runs after every upgrade, whether it succeeded or not.
        SyncStickerService.resetSyncPeriod(context);
    }

}
