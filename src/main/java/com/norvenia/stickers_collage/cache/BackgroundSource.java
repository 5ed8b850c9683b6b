/*
 * Reads collage background rows from the shared collages database through the singleton helper. It
 * hands back an open cursor, which the caller must close.
 */
package com.norvenia.stickers_collage.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BackgroundSource {
    private final Context appContext;
    private final CollageDbHelper dbHelper;

    public BackgroundSource(Context context) {
        this.appContext = context.getApplicationContext();
        this.dbHelper = CollageDbHelper.getInstance(context);
    }

    public Cursor queryBackgrounds(boolean simple) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        // simple selects rows of type 0, anything else type 1.
        Cursor cursor = db.query("background", null, "type = ?",
                new String[]{simple ? "0" : "1"}, null, null, "_id ASC, is_new DESC");

        return cursor;
    }
}
