/*
 * Stores collage presets in the preset table of the shared database. Each row holds a layout key,
 * a sort order within that layout and the preset's JSON. Save, delete, move and import post a
 * change on presetUri, and the cursors returned by the query methods watch that URI so open lists
 * reload. New presets get one more than the highest order in their layout, and movePreset shifts
 * neighbouring orders to make room. Presets can be exported to a version 2 JSON backup and
 * imported back, and static helpers turn cursors into Preset lists, a text summary or an SQL
 * insert script.
 */
package com.norvenia.stickers_collage.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.norvenia.stickers_collage.model.Preset;
import com.norvenia.stickers_collage.utils.AppUris;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PresetStore {

    private final Context context;
    private final CollageDbHelper dbHelper;

    /**
     * Every write here notifies this URI and every returned cursor watches it, so open lists
     * reload after a change.
     */
    public static final Uri presetUri = AppUris.fromPath("preset");


    public PresetStore(Context context) {
        // Keeping the application context avoids holding on to a short-lived caller such as an
        // activity.
        this.context = context.getApplicationContext();
        this.dbHelper = CollageDbHelper.getInstance(context);


    }

    /**
     * Returns the stored _order of the given preset, or 0 when no row has that id, so an update
     * keeps the preset in its place.
     */
    private int queryOrderById(SQLiteDatabase db, int presetId) {
        int order = 0;
        Cursor c = db.query("preset",
                new String[]{"_order"},
                "_id = ?",
                new String[]{Integer.toString(presetId)}, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                order = c.getInt(0);
            }
        }
        if (c != null) {
            c.close();
        }
        return order;
    }

    /**
     * Returns one more than the highest _order in the layout, or 1 for a layout without presets,
     * because IFNULL turns the empty MAX into 0; for orders 1, 2, 5 it returns 6.
     */
    private int nextOrderForLayout(SQLiteDatabase db, String layoutInfo) {
        Cursor c = db.query("preset",
                new String[]{"IFNULL(MAX(_order), 0) + 1"},
                "layout_info = ?",
                new String[]{layoutInfo},
                null, null, null);
        int order = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                order = c.getInt(0);
            }
            c.close();
        }
        return order;
    }

    /**
     * Inserts a new preset or replaces an existing one and returns its row id, which is also
     * written back into the preset; id -1 marks an unsaved preset.
     */
    public int savePreset(Preset preset, String layoutInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues(4);
        if (preset.getId() != -1) { //update
            // Passing the existing _id makes CONFLICT_REPLACE overwrite that row instead of adding
            // a new one.
            cv.put("_id", preset.getId());
            cv.put("_order", queryOrderById(db, preset.getId()));
        } else {
            // New presets go to the end of their layout's list.
            cv.put("_order", nextOrderForLayout(db, layoutInfo));
        }

        cv.put("layout_info", layoutInfo);
        cv.put("data", preset.toJson());

        // insertWithOnConflict returns the row id, or -1 if the insert failed, and that value is
        // stored on the preset as is.
        long id = db.insertWithOnConflict("preset", null, cv, SQLiteDatabase.CONFLICT_REPLACE);

        preset.setId((int) id);

        context.getContentResolver().notifyChange(presetUri, null);

        return (int) id;
    }

    /**
     * Returns one row per layout with its info key, its preset count and its image count, sorted
     * by image count and then layout index. The left join keeps layouts that have no presets, and
     * these count 0 because COUNT skips the null join column.
     */
    public Cursor queryLayoutCounts() {
        String sql =
                "SELECT " +
                        "l.info, " +
                        "COUNT(p.[layout_info]), " +
                        "l.images_count" +
                        " from layout as l " +
                        "left join preset as p " +
                        "on l.[info]=p.[layout_info] " +
                        "group by l.info " +
                        "order by l.images_count ASC, l._index ASC";
        Cursor c = dbHelper.getReadableDatabase().rawQuery(sql, null);
        // The cursor reloads whenever presets change, so the counts stay current after save,
        // delete, move or import.
        c.setNotificationUri(context.getContentResolver(), presetUri);
        return c;
    }

    /**
     * Returns the presets of one layout in display order; the caller owns the cursor and must
     * close it.
     */
    public Cursor queryPresetsByLayout(String layout_info) {
        Cursor cursor = dbHelper.getReadableDatabase()
                .query("preset", null, "layout_info = ?",
                        new String[]{layout_info}, null, null, "_order ASC");
        cursor.setNotificationUri(context.getContentResolver(), presetUri);
        return cursor;
    }

    /**
     * Other rows keep their _order values; no renumbering is done after the delete.
     */
    public void deletePreset(Preset preset) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("preset", "_id = ?",
                new String[]{Integer.toString(preset.getId())});

        context.getContentResolver().notifyChange(presetUri, null);
    }

    /**
     * Moves a preset to a zero-based position in its layout's order. It takes the _order of the
     * row now at that position, shifts the rows in between to make room, and then gives the preset
     * that order.
     */
    public void movePreset(Preset selectedPreset, String layoutInfo, int position) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int id = selectedPreset.getId();
        // If the preset row is not found, curOrder stays at Integer.MAX_VALUE, so the shift-up
        // branch below is taken.
        int curOrder = Integer.MAX_VALUE;
        int newOrder = 0;
        Cursor c = db.query("preset", new String[]{"_order"},
                "_id = ?",
                new String[]{Integer.toString(id)}, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                curOrder = c.getInt(0);
            }
            c.close();
        }

        // The OFFSET is appended to the ORDER BY clause to fetch the _order of the row now at the
        // target position. A position past the end finds nothing, and the method returns without
        // changes.
        c = db.query("preset", new String[]{"_order"},
                "layout_info = ?",
                new String[]{layoutInfo},
                null, null, "_order LIMIT 1 OFFSET " + position);
        boolean find = false;
        if (c != null) {
            if (c.moveToFirst()) {
                newOrder = c.getInt(0);
                find = true;
            }
            c.close();
        }

        if (find) {
            Log.d("SORT_TEST", "Move id=" + id + " to pos=" + position + "; candidate order=" + newOrder);

            // Moving up, with orders 1 to 5: moving the order-4 row to position 1 gives candidate
            // 2. Every row with order 2 or more rises by one, including the moved row. The moved
            // row is then set to 2, which leaves 1, 2, 3, 4, 6.
            if (newOrder < curOrder) {
                db.execSQL("UPDATE preset SET _order = _order+1 " + "where " +
                                "layout_info = ? " +
                                "AND _order >= ?",
                        new String[]{layoutInfo, Integer.toString(newOrder)});
            } else {
                // Moving down: rows after the current order, up to and including the candidate,
                // drop by one to fill the hole. With orders 1 to 5, moving the order-2 row to
                // position 3 gives candidate 4, rows 3 and 4 become 2 and 3, and the moved row
                // takes 4.
                db.execSQL("UPDATE preset SET _order = _order-1 " + "where " +
                                "layout_info = ? " +
                                "AND _order > ? " +
                                "AND _order <= ?",
                        new String[]{layoutInfo, Integer.toString(curOrder), Integer.toString(newOrder)});
            }

            // The moved row gets the candidate order only after the shift, so the shift ranges
            // above were computed from its old order.
            ContentValues cv = new ContentValues(1);
            cv.put("_order", newOrder);
            db.update("preset", cv, "_id = ?",
                    new String[]{Integer.toString(id)});

            context.getContentResolver().notifyChange(presetUri, null);
        }
    }

    /**
     * Loads presets from a backup object in exportJson's format, optionally deleting every
     * existing preset first, and returns false if any step throws. All writes run in one
     * transaction, so a failure rolls everything back, including the clear.
     */
    public boolean importPresets(JSONObject o, boolean isClearAll) {
        boolean isSuccess = true;
        int version;
        JSONArray presets;
        try {
            // version is read only so that a backup without it fails.
            version = o.getInt("version");
            presets = o.getJSONArray("presets");

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                db.beginTransaction();

                if (isClearAll) {
                    db.delete("preset", null, null);
                }
                ContentValues cv = new ContentValues(4);

                String layoutInfo;
                String data;
                int order = 0;
                String prevLayout = null;

                for (int i = 0; i < presets.length(); i++) {
                    JSONObject p = presets.getJSONObject(i);

                    layoutInfo = p.getString("layout_info");
                    data = p.getJSONObject("data").toString();
                    // Orders are numbered per run of equal layouts, as exportJson groups them. On
                    // each change of layout, numbering restarts after that layout's current
                    // maximum, which inside the transaction includes rows inserted earlier in this
                    // loop.
                    if (!layoutInfo.equals(prevLayout)) {
                        order = nextOrderForLayout(db, layoutInfo);
                        prevLayout = layoutInfo;
                    }

                    cv.clear();
                    cv.put("_order", order);
                    cv.put("layout_info", layoutInfo);
                    cv.put("data", data);

                    // No _id is given, so each entry becomes a new row rather than replacing an
                    // existing preset.
                    db.insertWithOnConflict("preset", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                    order += 1;
                }
                // Without this call, endTransaction rolls the whole import back.
                db.setTransactionSuccessful();
                context.getContentResolver().notifyChange(presetUri, null);
            } finally {
                db.endTransaction();
            }

        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Serializes every preset as version 2 backup JSON, sorted by layout and then order so that
     * importPresets sees each layout as one run. Returns null if the query or the JSON building
     * fails.
     */
    public String exportJson() {
        String jsonText = null;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("preset", null, null, null,
                    null, null, "layout_info ,_order");

            JSONObject json = new JSONObject();
            json.put("version", 2);
            JSONArray presets = new JSONArray();
            json.put("presets", presets);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        try {
                            String layoutInfo;
                            String data;
                            JSONObject j;
                            // Columns are read by position, so this depends on the column order of
                            // the preset table.
                            layoutInfo = cursor.getString(1);
                            data = cursor.getString(3);
                            j = new JSONObject();
                            j.put("layout_info", layoutInfo);
                            j.put("data", new JSONObject(data));
                            presets.put(j);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    while (cursor.moveToNext());
                }
            }
            jsonText = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jsonText;
    }

    /**
     * Returns the parsed backup only when it is valid JSON with version 2, and null otherwise, so
     * callers can check it before importPresets.
     */
    public JSONObject parseBackup(String text) {
        JSONObject json = null;
        try {
            JSONObject object = new JSONObject(text);
            int version = object.getInt("version");
            if (version == 2) {
                json = object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds a Preset for each row of a preset cursor, setting its id from column 0 and skipping
     * rows whose data fails to parse. It moves the cursor but does not close it.
     */
    public static ArrayList<Preset> readPresets(Resources res, Cursor cursor) {
        ArrayList<Preset> presetList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        int id = cursor.getInt(0);
                        int pos = cursor.getInt(1);
                        String data = cursor.getString(3);

                        Preset preset = new Preset(res, new JSONObject(data));
                        preset.setId(id);
                        presetList.add(preset);
                        // Collects the ids and column-2 values of the rows for the debug log
                        // below.
                        sb.append("\nid=" + id + ", order=" + cursor.getInt(2) + "; ");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                while (cursor.moveToNext());
            }
        }

        Log.d("SORT_TEST", sb.toString());

        return presetList;
    }

    /**
     * Formats a queryLayoutCounts cursor as text: a header with the total preset count, then
     * layouts under one heading per image count. Layouts are numbered from 1 within each group,
     * and a preset count is shown only when it is above zero.
     */
    public static String describePresets(Cursor cursor) {
        int pos = 0;
        int curCount = -1;
        String layoutInfo;
        int presetsCount;
        int imagesCount;
        StringBuilder sb = new StringBuilder();

        int totalPresets = 0;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                pos = 1;
                do {
                    layoutInfo = cursor.getString(0);
                    presetsCount = cursor.getInt(1);
                    imagesCount = cursor.getInt(2);

                    // The cursor is sorted by image count, so each count gets one heading;
                    // curCount starts at -1 so the first row always opens a group.
                    if (imagesCount != curCount) {
                        pos = 1;
                        curCount = imagesCount;
                        sb.append("\nЛейауты для " + imagesCount + " фото:\n");
                    }
                    totalPresets += presetsCount;

                    sb.append(pos++ + ". " + layoutInfo + ((presetsCount > 0) ? ("\t - \t" + presetsCount) : "") + "\n");
                }
                while (cursor.moveToNext());
            }
        }
        // The total is known only after the loop, so the header is inserted at the front.
        sb.insert(0, "Всего пресетов: " + totalPresets + "\n\nПо лейаутам:\n");
        return sb.toString();
    }

    // Turns an exported presets JSON into INSERT statements, numbering the order per layout from 0
    public static String buildInsertScript(String jsonText) {
        // Example: entries for layouts A, A, B get orders 0, 1, 0. If parsing fails midway, the
        // statements built so far are returned.
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject json = new JSONObject(jsonText);
            // A missing version throws here, so no statements are built.
            json.getInt("version");
            JSONArray presets = json.getJSONArray("presets");
            int order = 0;
            String prevLayout = null;
            for (int i = 0; i < presets.length(); i++) {
                JSONObject p = presets.getJSONObject(i);
                String layoutInfo = p.getString("layout_info");
                String data = p.getJSONObject("data").toString();
                if (!layoutInfo.equals(prevLayout)) {
                    order = 0;
                    prevLayout = layoutInfo;
                }
                sb.append(String.format(Locale.US, "INSERT INTO %s (%s, %s, %s) VALUES ('%s', %d, '%s');\n",
                        "preset", "layout_info", "_order", "data", layoutInfo, Integer.valueOf(order), data));
                order++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
