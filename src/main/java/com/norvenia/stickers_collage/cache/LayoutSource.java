/*
 * Reads collage layouts from the layout table, optionally joined with inapp purchase state, and
 * turns one row into CollageData made of clips inside a unit square. The query cursors register on
 * layoutUri, so InAppSource.notifyChanges makes them reload. Cursors returned by the query methods
 * stay open for the caller to close; countByImageCount closes its own.
 */
package com.norvenia.stickers_collage.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;
import android.net.Uri;
import android.util.SparseIntArray;

import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.models.LuaLayout;
import com.norvenia.stickers.models.MultiRectClip;
import com.norvenia.stickers.models.PathClip;
import com.norvenia.stickers.models.RectClip;
import com.norvenia.stickers_collage.model.CollageData;
import com.norvenia.stickers_collage.utils.AppUris;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayoutSource {
    public static final Uri layoutUri = AppUris.fromPath("layout");
    private final CollageDbHelper dbHelper;
    private final Context context;

    public LayoutSource(Context context) {
        this.context = context.getApplicationContext();
        this.dbHelper = CollageDbHelper.getInstance(context);
    }

    /**
     * Reads the cursor's current row without moving it, so the caller must position it first, as
     * queryByImageCountAndIndex does; an empty cursor returns null. The columns used are 3 shuffle
     * flag, 4 glue, 5 layout type, 7 layout text and 8 proportion.
     */
    public static CollageData readLayout(Cursor cursor) {
        if (cursor == null || cursor.isClosed() || cursor.isClosed() || cursor.getCount() == 0) {
            return null;
        }

        boolean shuffle = cursor.getInt(3) != 0;
        String glue = cursor.isNull(4) ? null : cursor.getString(4);
        int layoutType = cursor.getInt(5);
        String layout = cursor.getString(7);
        String proportion = cursor.isNull(8) ? null : cursor.getString(8);

        ArrayList<Clip> clips = new ArrayList<>();

        // Layout types: 1 single script of rects, 2 JSON array of path masks, 3 JSON array of scripts
        if (layoutType == 1) {
            // The script lays its rects out inside the unit rectangle (0,0)-(1,1), and each rect
            // becomes its own RectClip.
            LuaLayout lua = new LuaLayout(layout);
            ArrayList<RectF> rectFs = new ArrayList<>();
            lua.fillRects(new RectF(0f, 0f, 1f, 1f), rectFs);
            for (RectF rect : rectFs) {
                clips.add(new RectClip(rect));
            }
        } else if (layoutType == 2) {
            // Each object needs a data string; extra is optional and is null when absent. A parse
            // error is printed, and the clips already added are kept.
            try {
                JSONArray array = new JSONArray(layout);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    clips.add(new PathClip(
                            object.getString("data"),
                            object.optString("extra", null)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (layoutType == 3) {
            // Each array element is its own script. All rects from one script become a single
            // MultiRectClip, so one clip can cover several regions.
            try {
                JSONArray array = new JSONArray(layout);
                for (int i = 0; i < array.length(); i++) {
                    String string = array.getString(i);
                    LuaLayout lua = new LuaLayout(string);
                    ArrayList<RectF> rectFs = new ArrayList<>();
                    lua.fillRects(new RectF(0f, 0f, 1f, 1f), rectFs);
                    clips.add(new MultiRectClip(rectFs.toArray(new RectF[rectFs.size()])));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An unknown layout type still yields CollageData, with an empty clip list.
        CollageData layoutData = new CollageData(clips, shuffle, glue, proportion);

        return layoutData;
    }

    public Cursor queryLayouts() {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        Cursor cursor = db.query("layout",
                null, null, null, null, null,
                "images_count ASC, _index ASC");

        cursor.setNotificationUri(this.context.getContentResolver(), layoutUri);

        return cursor;
    }

    public Cursor queryByImageCount(int imageCount) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        // The left join keeps layouts that have no inapp row and returns NULL is_paid_up and price
        // for them. The layout id is aliased to _id.
        String query =
                "select l._id as _id, l.inapp_product_id, ia.is_paid_up, ia.price"
                + " from layout as l"
                + " left join inapp as ia"
                + " on l.inapp_product_id=ia.inapp_product_id"
                + " where l.images_count=?"
                + " order by l.images_count ASC, _index ASC;";

        Cursor cursor = db.rawQuery(query,
                new String[]{String.valueOf(imageCount)});

        cursor.setNotificationUri(this.context.getContentResolver(), layoutUri);

        return cursor;
    }

    public Cursor queryByImageCountAndIndex(int imageCount, int index) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        Cursor cursor = db.query("layout",
                null,
                "images_count=? AND _index=?",
                new String[]{String.valueOf(imageCount), String.valueOf(index)},
                null,
                null,
                "images_count ASC, _index ASC"
        );

        cursor.setNotificationUri(this.context.getContentResolver(), layoutUri);

        // The cursor is placed on the first match, so readLayout can read it directly. With no
        // match the cursor is empty and readLayout returns null.
        cursor.moveToFirst();

        return cursor;
    }

    public SparseIntArray countByImageCount() {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        SparseIntArray result = null;

        // Groups rows by images_count. For example, three layouts with 2 images and one with 4
        // give {2: 3, 4: 1}. An empty table returns null rather than an empty array.
        Cursor cursor = db.query("layout",
                new String[]{
                        "images_count",
                        "count()"
                },
                null, null, "images_count", null,
                null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            result = new SparseIntArray(cursor.getCount());
            do {
                result.put(cursor.getInt(0), cursor.getInt(1));
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return result;
    }
}
