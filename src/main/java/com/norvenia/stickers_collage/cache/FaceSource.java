/*
 * Persists per-image face rectangles in the face table and copies them into FaceRectCache when
 * loading. A null rectangle is stored and reloaded as null, so an image that was checked and has
 * no face stays distinct from an image that was never seen.
 */
package com.norvenia.stickers_collage.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;
import android.net.Uri;

import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers_collage.utils.FaceRectCache;

public class FaceSource {

    public static void loadFaces(Context context) {
        SQLiteDatabase db = CollageDbHelper.getInstance(context).getReadableDatabase();

        Cursor cursor = db.query("face",
            null, null, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Column 0 is face_source and column 1 is face_rect, following the table's column
                // order.
                FaceRectCache.putRect(cursor.getString(0),
                    cursor.isNull(1) ? null : AppUtils.parseRect(cursor.getString(1)));
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    public static void saveFace(Context context, Uri uri, RectF rect) {
        SQLiteDatabase db = CollageDbHelper.getInstance(context).getWritableDatabase();

        ContentValues values = new ContentValues(2);
        values.put("face_source", uri.toString());
        if(rect == null) {
            values.putNull("face_rect");
        } else {
            values.put("face_rect", AppUtils.rectToString(rect));
        }
        // face_source is the primary key, so CONFLICT_REPLACE overwrites any earlier result for
        // the same URI.
        db.insertWithOnConflict("face", null,
            values, SQLiteDatabase.CONFLICT_REPLACE);
    }

}
