/*
 * A sticker source backed by the recent_sticker table: it lists the 20 most recent rows as a
 * single ungrouped list and shows its own icon, title and empty-list text.
 */
package com.norvenia.stickers.sync2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.norvenia.stickers.R;

public class RecentStickerSource extends StickerSource {

    public RecentStickerSource() {
    }

    @Override
    public int getEmptyTextRes() {
        return R.string.empty_recent_stickers;
    }

    @Override
    public Cursor query2(Context context, Bundle args) {
        return new RecentStickersStore(context).queryRecent();
    }

    @Override
    public Uri getUri(Cursor cursor) {
        // Column 1 is uri, because the recent_sticker table is created as (_id, uri, date) and
        // queryRecent selects every column.
        return Uri.parse(cursor.getString(1));
    }

    @Override
    public boolean handleSelection(Context context, Uri selection, boolean selRecent) {
        // Accepts the selection as it is, without writing it to the recent list again.
        return true;
    }

    @Override
    public String getTitle(Context context, Bundle args) {
        return context.getString(R.string.image_source_recent);
    }

    @Override
    public boolean isGrouped() {
        return false;
    }

    @Override
    public int getIconRes() {
        return R.drawable.stckr_ic_recently_used;
    }
}
