/*
 * Keeps the local sticker catalog and its previews. storeGroups writes a parsed catalog into the
 * sticker_collection_group and sticker_collection tables. collectStickerUris lists stickers of
 * groups that are not built in and have no preview file, and syncStickers downloads those
 * previews. Because a failed download deletes its file, the file's existence is the only record of
 * progress, and the next call picks up the rest.
 */
package com.norvenia.stickers.sync2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.StickerUris;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

/**
 * Stores the sticker catalog (stickers.json) in stickers.db and fetches the previews that the
 * picker shows for groups not yet installed. The catalog:
 * <pre>
 * {"groups": [{"name": "animals", "title": {"en": "Animals"}, "icon": "cat", "paid": false,
 *              "new": true, "apk_id_suffix": "animals", "order": 2,
 *              "stickers": [{"name": "cat", "event": "halloween|autumn"}, {"name": "dog"}]}]}
 * </pre>
 * name is g_name, title the title JSON, icon g_icon (one of its stickers), order _order; only
 * name and stickers are required. A listed group replaces its stickers; is_loaded stays as it is.
 */
public class StickerSync {

    private static final String TAG = "StickerSync";

    public static void storeGroups(Context context, JSONObject catalog) throws JSONException {
        JSONArray groups = catalog.getJSONArray("groups");
        SQLiteDatabase db = StickersDatabase.getInstance(context).getWritableDatabase();
        // One transaction covers the whole catalog: any JSONException or SQL error skips
        // setTransactionSuccessful, so endTransaction rolls back every group.
        db.beginTransaction();
        try {
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                String name = group.getString("name");
                ContentValues values = new ContentValues();
                values.put("g_name", name);
                // A group without a title stores null, which clears any earlier title on update.
                values.put("title", group.has("title") ? group.getJSONObject("title").toString() : null);
                // A missing flag reads as false, and a missing order as 0.
                values.put("is_paid", group.optBoolean("paid"));
                values.put("g_icon", group.optString("icon", null));
                values.put("is_new", group.optBoolean("new"));
                values.put("apk_id_suffix", group.optString("apk_id_suffix", null));
                values.put("_order", group.optInt("order"));
                long groupId = -1;
                // Groups are matched by g_name. A name listed twice in one catalog finds the row
                // inserted by the first listing, so the last listing wins.
                Cursor cursor = db.query("sticker_collection_group", new String[]{"_id"}, "g_name = ?",
                        new String[]{name}, null, null, null);
                if (cursor.moveToFirst()) {
                    groupId = cursor.getLong(0);
                }
                cursor.close();
                if (groupId == -1) {
                    groupId = db.insertOrThrow("sticker_collection_group", null, values);
                } else {
                    db.update("sticker_collection_group", values, "_id = ?", new String[]{Long.toString(groupId)});
                }
                // The old stickers are removed before the new ones are inserted, so a sticker
                // dropped from the catalog also leaves the table.
                db.delete("sticker_collection", "group_id = ?", new String[]{Long.toString(groupId)});
                JSONArray stickers = group.getJSONArray("stickers");
                for (int j = 0; j < stickers.length(); j++) {
                    JSONObject sticker = stickers.getJSONObject(j);
                    ContentValues row = new ContentValues();
                    // A sticker without a name throws, which rolls back the whole catalog.
                    row.put("name", sticker.getString("name"));
                    row.put("group_id", groupId);
                    row.put("event", sticker.optString("event", null));
                    db.insertOrThrow("sticker_collection", null, row);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Downloads the missing previews; true when any arrived. A failed one is left for the next
     * sync (collectStickerUris still lists it).
     */
    public static boolean syncStickers(Context context) {
        boolean changed = false;
        for (Uri uri : collectStickerUris(context)) {
            // Checked before each download, so losing the connection stops the loop and the
            // remaining previews wait for the next sync.
            if (!AppUtils.isNetworkAvailable(context)) {
                break;
            }
            File file = StickerUris.getPreviewFile(context, uri);
            try {
                // Previews sit beside the full size images under "preview", as in the assets.
                URL url = new URL(StickerUris.getRemoteUri(uri).toString().replace("/1000/", "/preview/"));
                AppUtils.copyStreamToFile(new BufferedInputStream(url.openStream(), 8192), file);
                changed = true;
            } catch (Throwable e) {
                Log.e(TAG, "preview " + uri, e);
                // A partly written file would count as done, so it is removed.
                file.delete();
            }
        }
        return changed;
    }

    /** Stickers of the downloadable groups whose preview is not on the device yet. */
    public static ArrayList<Uri> collectStickerUris(Context context) {
        ArrayList<Uri> uris = new ArrayList<>();
        SQLiteDatabase db = StickersDatabase.getInstance(context).getReadableDatabase();
        // Each sticker together with its group's name; the inner join leaves out stickers whose
        // group_id matches no group.
        Cursor cursor = db.rawQuery("select g.g_name, s.name from sticker_collection as s"
                + " join sticker_collection_group as g on s.group_id = g._id", null);
        while (cursor.moveToNext()) {
            // Stickers of built-in sets are never listed, whatever the state of their preview
            // file.
            if (!StickerUris.isBuiltInSet(cursor.getString(0))) {
                Uri uri = StickerUris.stickerUri(cursor.getString(0), cursor.getString(1));
                if (!StickerUris.getPreviewFile(context, uri).exists()) {
                    uris.add(uri);
                }
            }
        }
        cursor.close();
        return uris;
    }
}
