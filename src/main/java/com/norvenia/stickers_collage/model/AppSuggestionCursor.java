/*
 * Reads cursor rows as suggestions: getSuggestion gives a row's column 3 text, while
 * nextSuggestion gives its column 1 value only when the DeviceState and StickerPrefs checks pass
 * and InstalledPackages reports the value as not installed. setCursor swaps the cursor and row
 * limit.
 */
package com.norvenia.stickers_collage.model;

import android.content.Context;
import android.database.Cursor;

import com.norvenia.stickers.utils.StickerPrefs;
import com.norvenia.stickers_collage.utils.DeviceState;
import com.norvenia.stickers_collage.utils.InstalledPackages;

import java.util.HashSet;
import java.util.Set;

public class AppSuggestionCursor {

    private Cursor cursor;
    private int rowLimit;

    private Set<String> rejectedNames = new HashSet<String>();

    public AppSuggestionCursor(int rowLimit, Cursor cursor) {
        setCursor(rowLimit, cursor);
    }

    /**
     * Returns null when rowLimit exceeds 6, the cursor is missing or closed, or position is past
     * the last row; a row counts as web when column 1 is null or column 2 holds 1, and web rows
     * yield null in both modes.
     */
    private String readColumn(int position, boolean textNotUrl) {
        if(rowLimit > 6 || cursor == null || cursor.isClosed() || cursor.getCount() <= position) {
            return null;
        }

        cursor.moveToPosition(position);

        boolean isWeb = false;
        if(cursor.isNull(1) || (!cursor.isNull(2) && cursor.getInt(2) == 1)) {
            isWeb = true;
        }

        String url = null;
        if(textNotUrl) {
            if(!isWeb && !cursor.isNull(3)) {
                url = cursor.getString(3);
            }
        }
        else if(!isWeb) {
            url = cursor.getString(1);
        }
        return url;
    }

    public String getSuggestion(int position) {
        return readColumn(position, true);
    }

    public String nextSuggestion(Context context, int position) {
        if(DeviceState.isRestricted(context) || StickerPrefs.isCompositePack(context)) {
            return null;
        }

        String url = readColumn(position, false);
        if(url != null) {
            if(rejectedNames.contains(url)) {
                // url already rejected.
                url = null;
            }
            else if(InstalledPackages.isInstalled(context, url)) {
                // Installed values are remembered so later calls return null without asking
                // InstalledPackages again; the set survives setCursor.
                rejectedNames.add(url);
                url = null;
            }
        }

        return url;
    }

    public void setCursor(int rowLimit, Cursor cursor) {
        this.rowLimit = rowLimit;
        this.cursor = cursor;
    }
}
