/*
 * Defines what a sticker source must provide: a cursor query, a row-to-URI mapping, selection
 * handling, a title and whether it is grouped. It also gives defaults: nothing is selectable, the
 * icon is transparent, and the empty text is an empty string. sourceLookup is the shared way to
 * get a source from an ordinal.
 */
package com.norvenia.stickers.sync2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.norvenia.stickers.R;

public abstract class StickerSource {

    public abstract Cursor query2(Context context, Bundle args);

    public abstract Uri getUri(Cursor cursor);

    public boolean canSelect(Context context, Cursor cursor) {
        return false;
    }

    public abstract boolean handleSelection(Context context, Uri selection, boolean selRecent);

    public abstract String getTitle(Context context, Bundle args);

    public abstract boolean isGrouped();

    public int getIconRes() {
        return android.R.color.transparent;
    }

    public int getEmptyTextRes() {
        return R.string.empty_string;
    }

    /**
     * A public, non-final static that starts as a SourceProvider, so any code can replace it for
     * every caller.
     */
    public static SourceLookup sourceLookup = new SourceProvider();

}
