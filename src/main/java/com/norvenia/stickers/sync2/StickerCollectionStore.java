/*
 * Queries stickers joined to their groups, putting groups whose event matches a currently active
 * holiday ahead of the normal group order, and keeps each group's stored is_loaded flag in line
 * with what is actually available. getActiveHolidayCodes picks the periods that contain the
 * current time for the device's country, getHolidayFilter caches that result once per store,
 * buildOrderClause turns it into ORDER BY terms, and queryStickers runs the join. buildGroups
 * folds such a cursor into StickerMeta groups headed by a recent entry. syncLoadedState rewrites
 * the flags that differ in one transaction and notifies COLLECTION_URI.
 */
package com.norvenia.stickers.sync2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.norvenia.stickers.models.RecentImageSource;
import com.norvenia.stickers.models.StickerMeta;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.StickerCache;
import com.norvenia.stickers.utils.StickerPrefs;
import com.norvenia.stickers.utils.StickerUris;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class StickerCollectionStore implements Closeable {
    public static final Uri COLLECTION_URI =
                AppUtils.contentUri("sticker_collection");

    /**
     * "|"-joined ISO3 country codes, matched by substring in HolidayPeriod. The order of
     * holidayPeriods below also affects the order of the returned codes.
     */
    private static String cisCountries = "RUS|UKR|BLR|MDA";
    private static String extendedCisCountries = "RUS|UKR|BLR|MDA|BGR|ROU|GRC|MNE|SRB|GEO";
    private static String westernCountries = "BRA|MEX|PHL|USA|ITA|COL|ARG|FRA|ESP|POL|DEU|VEN|PER|ANG|GBR|CAN|ECU|CHI|POR|CUB|AUT|HUN|BEL|NED|IRL|SVK";

    // name, countries, year, zero-based month, day, then either start and end offsets in days or an end date
    private static final HolidayPeriod[] holidayPeriods = new HolidayPeriod[] {
            new HolidayPeriod("school", null,      2016, 8, 1,   -7, 7),
            new HolidayPeriod("autumn", null,      2016, 8, 1,   2016, 10, 30),
            new HolidayPeriod("halloween", null,   2016, 9, 31,  -13, 1),
            new HolidayPeriod("thanksgiving", null,2016, 10, 24, -4, 1),
            new HolidayPeriod("winter", null,      2016, 11, 1,  2017, 1, 28),
            new HolidayPeriod("christmas", null,   2016, 11, 1,  2017, 0, 9),
            new HolidayPeriod("valentine", null,   2017, 1, 14,  -13, 2),
            new HolidayPeriod("fathers_day", cisCountries, 2017, 1, 23, -4, 1),
            new HolidayPeriod("spring", null,      2017, 2, 1,   2017, 4, 31),
            new HolidayPeriod("mothers_day", cisCountries, 2017, 2, 8, -7, 1),
            new HolidayPeriod("st_patrick", null,  2017, 2, 17,  -4, 1),
            new HolidayPeriod("easter", extendedCisCountries, 2017, 3, 16, -7, 7),
            new HolidayPeriod("easter", westernCountries, 2017, 3, 16, -7, 7),
            new HolidayPeriod("mothers_day", null, 2017, 4, 14,  -9, 1),
            new HolidayPeriod("summer", null,      2017, 5, 1,   2017, 7, 31),
            new HolidayPeriod("fathers_day", null, 2017, 5, 18,  -7, 1),
            new HolidayPeriod("valentine", "RUS",  2017, 6, 8,   -6, 2),
            new HolidayPeriod("school", null,      2017, 8, 1,   -7, 7),
            new HolidayPeriod("autumn", null,      2017, 8, 1,   2017, 10, 30),
            new HolidayPeriod("halloween", null,   2017, 9, 31,  -13, 1),
    };

    private final Context appContext;
    private final StickersDatabase stickersDb;
    /**
     * Computed on first use by this instance and kept afterwards. An empty string means no holiday
     * is active.
     */
    private String countryFilterCache;

    public StickerCollectionStore(Context context) {
        appContext = context.getApplicationContext();
        stickersDb = StickersDatabase.getInstance(context);
    }

    /**
     * The first active period starts the list. A later period whose proximity is strictly smaller
     * than the current closest is put in front and becomes the closest; any other is added at the
     * end. For proximities a=5, b=3, c=4 this builds "a", then "b|a", then "b|a|c", so only the
     * first code is sure to be nearest an edge. A name can appear twice, and null means none is
     * active or the locale lookup threw.
     */
    public static String getActiveHolidayCodes() {
        StringBuilder holidayCodes = null;
        try {
            String isoCountry = Locale.getDefault().getISO3Country();
            long now = System.currentTimeMillis();
            long prevProximity = Long.MAX_VALUE;
            for (HolidayPeriod period : holidayPeriods) {
                long proximity = period.getProximityMillis(isoCountry, now);
                if (proximity < 0) {
                    continue;
                }
                if (null == holidayCodes) {
                    holidayCodes = new StringBuilder(period.name);
                    prevProximity = proximity;
                } else if (proximity < prevProximity) {
                    holidayCodes.insert(0, period.name + "|");
                    prevProximity = proximity;
                } else {
                    holidayCodes.append("|").append(period.name);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null == holidayCodes ? null : holidayCodes.toString();
    }

    /**
     * Expects rows of the same group to be next to each other. A new StickerMeta is started
     * whenever column 2 differs from the current group's title, so a group whose rows are split up
     * would be listed twice. Group attributes are read from columns 3 to 7 only on a group's first
     * row, and every row adds its image URI. The first element is always a RecentImageSource, even
     * for a null or empty cursor.
     */
    public static ArrayList<StickerMeta> buildGroups(Context context, Cursor cursor) {
        String iconName, label, packTitle;
        boolean isPayed;
        boolean isPayedForApp;
        boolean isLoaded;
        StickerMeta group;
        ArrayList<StickerMeta> groups = new ArrayList<>();
        groups.add(new RecentImageSource());
        group = null;
        if (null != cursor && cursor.moveToFirst()) {
            do {
                iconName = cursor.getString(0);
                packTitle = cursor.getString(2);
                if (null == group || !group.title.equals(packTitle)) {
                    label = cursor.getString(3);
                    isPayed = 1 == cursor.getInt(4);
                    isPayedForApp = 1 == cursor.getInt(5);
                    String sampleStickerName = cursor.getString(6);
                    isLoaded = 1 == cursor.getInt(7);
                    Uri iconUri = StickerUris.stickerUri(packTitle, sampleStickerName);
                    group = new StickerMeta(packTitle, iconUri,
                                label, isPayed, isPayedForApp, isLoaded);
                    groups.add(group);
                }
                Uri imageUri = StickerUris.stickerUri(packTitle, iconName);
                group.addImage(imageUri);
            } while (cursor.moveToNext());
        }
        return groups;
    }

    private String getHolidayFilter() {
        if (null == countryFilterCache) {
            String activeHolidayCodes = getActiveHolidayCodes();
            countryFilterCache = null == activeHolidayCodes ? "" : activeHolidayCodes;
        }
        return countryFilterCache;
    }

    /**
     * For the filter "halloween|autumn" this returns " ifnull(event LIKE '%halloween%', 0) DESC,
     * ifnull(event LIKE '%autumn%', 0) DESC,", so matching groups sort first and g._order,
     * appended by the caller, breaks ties. ifnull turns a NULL event into 0. An empty filter gives
     * "", which leaves just " order by g._order".
     */
    private static String buildOrderClause(String holidayFilter) {
        // one descending term per active holiday
        return TextUtils.isEmpty(holidayFilter) ? "" :
                    " " +
                    "ifnull(event LIKE '%" +
                            TextUtils.join("%', 0) DESC, ifnull(event LIKE '%",
                                holidayFilter.split("\\|")) +
                            "%', 0) DESC,"; // holiday filter
    }

    /**
     * The result columns are s.name, _id, g_name, title, is_loaded, is_paid, g_icon and is_new, in
     * that order. The group name is passed as a bound argument, while the holiday codes are
     * written into the SQL text.
     */
    public Cursor queryStickers(String group) {
        final SQLiteDatabase database = stickersDb.getReadableDatabase();
        String projectionHead = "s.name, s._id as _id";
        final String[] groupTableCols = new String[]{ // schema in sticker_collection.sql
                    "g_name",
                    "title",
                    "is_loaded",
                    "is_paid",
                    "g_icon",
                    "is_new"
        };
        // join puts ",g." between the names, and the "g." written before projectionTail qualifies
        // the first one.
        String projectionTail = TextUtils.join(",g.", groupTableCols);
        String[] selectionArgs = null;
        String groupFilter = TextUtils.isEmpty(group) ? "" : " where g.g_name=?";
        if (!TextUtils.isEmpty(group)) {
            selectionArgs = new String[]{group};
        }
        final String holidayFilter = getHolidayFilter();
        String orderClause = buildOrderClause(holidayFilter) + // holiday filter
                    " g._order";
        final String sql = "select " + projectionHead + ", g." + projectionTail +
                    " from sticker_collection as s join sticker_collection_group as g on s." +
                    // foreign key
                    "group_id=g._id" +
                    groupFilter + " order by" + orderClause + ";";
        Cursor stickers = database.rawQuery(sql, selectionArgs);
        // Registers the cursor on COLLECTION_URI so the notifyChange in syncLoadedState can
        // refresh it.
        stickers.setNotificationUri(appContext.getContentResolver(), COLLECTION_URI);
        return stickers;
    }

    /**
     * For each group, with its sticker count, this checks whether the stickers are present. Paid
     * groups also count as loaded when cached, but only when StickerPrefs.isCompositePack is true.
     * The row is updated only when the stored flag differs. Each group's apk_id_suffix is
     * collected and passed to StickerCache. The update is announced only when something changed
     * and ppkDownloaded is true.
     */
    public void syncLoadedState(boolean ppkDownloaded) {
        final SQLiteDatabase db = stickersDb.getWritableDatabase();
        final String projectionTail = TextUtils.join(",g.", new String[]{
                    "g_name",
                    "is_loaded",
                    "is_paid",
                    "apk_id_suffix",
        });
        final HashMap<String, String> groupIconLookup = new HashMap<>(55);
        final String sql = "select g." + projectionTail +
                    ", count(s._id) from sticker_collection_group as g join sticker_collection as s on s." +
                    // foreign key
                    "group_id=g._id" +
                    " group by s.group_id;";
        Cursor groups = db.rawQuery(sql, null);
        boolean anyChanged = false;
        if (null != groups && groups.moveToFirst()) {
            try {
                db.beginTransaction();
                do {
                    // Column indexes follow the select: 0 g_name, 1 is_loaded, 2 is_paid, 3
                    // apk_id_suffix, 4 sticker count.
                    String group = groups.getString(0);
                    boolean loaded = 1 == groups.getInt(1);
                    boolean payed = 1 == groups.getInt(2);
                    payed = payed && StickerPrefs.isCompositePack(appContext);
                    String iconImgName = groups.isNull(3) ? null : groups.getString(3);
                    int addImgCount = groups.getInt(4);
                    boolean actualLoaded = StickerUris.isStickerAvailable(appContext,
                                group, iconImgName, addImgCount);
                    if (!actualLoaded && payed) {
                        actualLoaded = StickerCache.isGroupCached(appContext, group);
                    }
                    if (loaded != actualLoaded) {
                        ContentValues values = new ContentValues(1);
                        values.put("is_loaded", actualLoaded);
                        String where = "g_name = ?";
                        String[] args = {group};
                        db.update("sticker_collection_group",
                                    values, where, args);
                        anyChanged = true;
                    }
                    groupIconLookup.put(group, iconImgName);
                } while (groups.moveToNext());
                // If anything above throws, this is skipped and endTransaction rolls back every
                // update, but anyChanged may already be true.
                db.setTransactionSuccessful();
            } catch (Exception exc) {
                exc.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        if (null != groups && !groups.isClosed()) {
            groups.close();
        }
        // Called even when the query returned no rows (an empty map) and even after a rollback.
        // NULL suffixes are stored as null.
        StickerCache.setApkIdSuffixes(groupIconLookup);
        if (anyChanged && ppkDownloaded) {
            appContext.getContentResolver().notifyChange(COLLECTION_URI, null);
        }
    }

    @Override
    public void close() {
    }
}
