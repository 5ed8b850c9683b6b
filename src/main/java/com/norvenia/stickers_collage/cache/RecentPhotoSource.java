/*
 * Exposes the recent-image history as a StickerSource. Each query goes through RecentHistory,
 * which prunes before reading. The URI of each entry is read from cursor column 1, only PNG images
 * can be selected, and selections set or clear pins.
 */
package com.norvenia.stickers_collage.cache;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.sync2.StickerSource;

public class RecentPhotoSource extends StickerSource {
    @Override
    public int getEmptyTextRes() {
        return R.string.empty_recent_photos;
    }

    @Override
    public Cursor query2(Context context, Bundle args) {
        return new RecentHistory(context).queryRecent();
    }

    @Override
    public Uri getUri(Cursor cursor) {
        // Column 1 of the recent table's full row is read as the URI string.
        return Uri.parse(cursor.getString(1));
    }

    @Override
    public boolean canSelect(Context context, Cursor cursor) {
        if (context == null || cursor == null) return false;
        Uri uri = getUri(cursor);
        // getType asks the content provider for the MIME type; a null type or any type other than
        // PNG is rejected.
        return uri != null && "image/png".equals(context.getContentResolver().getType(uri));
    }

    @Override
    public boolean handleSelection(Context context, Uri uri, boolean userTap) {
        // A user tap pins the URI so that cleanStale's count limit spares it, and any other
        // selection unpins it; the method always returns true.
        RecentHistory.setPinned(uri, userTap);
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
}
