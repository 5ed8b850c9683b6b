/*
 * A sticker source for the bundled collection. It can be limited to one group named in the args
 * bundle, builds each URI from the group and sticker name, and can add a chosen sticker to the
 * recent list on a background thread.
 */
package com.norvenia.stickers.sync2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.norvenia.stickers.models.StickerMeta;
import com.norvenia.stickers.utils.StickerUris;

public class StickerCollectionSource extends StickerSource {

    public static String GROUP_NAME_EXTRA = "sticks_group_name";
    public static String GROUP_TITLE_EXTRA = "sticks_group_title_id";

    public StickerCollectionSource() {
    }

    @Override
    public Cursor query2(Context context, Bundle args) {
        String group = null;
        if (null != args) {
            group = args.getString(GROUP_NAME_EXTRA);
        }
        return new StickerCollectionStore(context).queryStickers(group);
    }

    @Override
    public Uri getUri(Cursor cursor) {
        // Columns 0 and 2 of the queryStickers result are s.name and g.g_name.
        String iconName = cursor.getString(0);
        String group = cursor.getString(2);
        return StickerUris.stickerUri(group, iconName);
    }

    @Override
    public boolean handleSelection(Context context, Uri selection, boolean selRecent) {
        // When selRecent is set, the sticker is saved on another thread and false is returned at
        // once; otherwise the selection is left alone and true is returned.
        if (selRecent) {
            // async mode
            new RecentStickersStore(context).addRecentAsync(selection);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String getTitle(Context context, Bundle args) {
        String labelId = null;
        if (null != args) {
            labelId = args.getString(GROUP_TITLE_EXTRA);
        }
        // Null args give a null title. Args without the title extra pass a null label id to
        // localize.
        return null == args ? null : StickerMeta.localize(context, labelId);
    }

    @Override
    public boolean isGrouped() {
        return true;
    }
}
