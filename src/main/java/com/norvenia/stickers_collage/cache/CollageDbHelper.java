/*
 * Owns the collages.db SQLite schema at version 39 behind one process-wide helper that every
 * source in this package shares. onCreate builds the palette, recent and face tables itself and
 * then runs the collages.sql asset script. onUpgrade keeps those three tables, adds any that older
 * versions lacked, drops layout, inapp, background and preset, and reruns the script. If the
 * upgrade throws, its transaction rolls back and onCreate rebuilds everything from scratch.
 */
package com.norvenia.stickers_collage.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norvenia.stickers.sync2.BaseDatabaseHelper;

import java.util.Locale;

class CollageDbHelper extends BaseDatabaseHelper {
    private static volatile CollageDbHelper instance;

    /**
     * Double-checked locking on the volatile field builds the helper only once. It keeps the
     * application context, so no activity is held for the life of the process.
     */
    public static CollageDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CollageDbHelper.class) {
                if (instance == null) {
                    instance = new CollageDbHelper(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private CollageDbHelper(Context context) {
        super(context, "collages.db", null, 39);
    }

    private void dropTables(SQLiteDatabase db) {
        db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "layout"));
        db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "inapp"));
        db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "background"));
        db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "preset"));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are dropped first because onCreate also runs as the fallback after a failed
        // onUpgrade, when these tables may already exist.
        dropTables(db);

        db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "palette"));
        db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "recent"));
        db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "face"));

        String sql;
        sql = "CREATE TABLE palette (pal_source TEXT NOT NULL PRIMARY KEY,pal_color INTEGER)";
        db.execSQL(sql);

        // date defaults to the insert time in milliseconds since the epoch: strftime('%s') gives
        // seconds, which are multiplied by 1000.
        sql = "CREATE TABLE recent (_id  INTEGER PRIMARY KEY AUTOINCREMENT,uri TEXT NOT NULL UNIQUE,date LARGEINT DEFAULT (CAST(strftime('%s','now')*1000 as LARGEINT)))";
        db.execSQL(sql);

        sql = "CREATE TABLE face (face_source TEXT NOT NULL PRIMARY KEY,face_rect TEXT)";
        db.execSQL(sql);

        runAssetScript(db, "collages.sql");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("DBHelper", "Upgrading database from version " + oldVersion
                + " to " + newVersion + ", which will destroy all old data");
        String sql;
        boolean successful = false;
        try {
            db.beginTransaction();

            // Versions before 3 had no recent table and versions before 4 had no face table; later
            // versions skip both steps, so their existing rows survive the upgrade.
            if (oldVersion < 3) {
                sql = "CREATE TABLE recent (_id  INTEGER PRIMARY KEY AUTOINCREMENT,uri TEXT NOT NULL UNIQUE,date LARGEINT DEFAULT (CAST(strftime('%s','now')*1000 as LARGEINT)))";
                db.execSQL(sql);
            }

            if (oldVersion < 4) {
                sql = "CREATE TABLE face (face_source TEXT NOT NULL PRIMARY KEY,face_rect TEXT)";
                db.execSQL(sql);
            }

            dropTables(db);

            runAssetScript(db, "collages.sql");

            db.setTransactionSuccessful();
            successful = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // Fall back to a full rebuild when the incremental upgrade failed
        if (!successful) {
            onCreate(db);
        }
    }
}
