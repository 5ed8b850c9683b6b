/*
 * Cursor loader that queries a StickerSource with the Bundle given at construction. It relies on
 * AbstractCursorLoader for observer registration, delivery and closing.
 */
package com.norvenia.stickers.loaders;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.norvenia.stickers.sync2.StickerSource;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.AspectRatioPair;

public class BundleCursorLoader extends AbstractCursorLoader {

    private Bundle extras;

    public BundleCursorLoader(Context context, StickerSource stickerSource, Bundle extras) {
        super(context, stickerSource);
        this.extras = extras;
    }

    public Cursor queryWithExtras(StickerSource stickerSource) {
        Context context = getContext();
        Cursor cursor = null;
        // If the query is not allowed, returns null or throws SecurityException, whatever
        // queryExternalImages returns is used instead.
        if (AspectRatioPair.isQueryAllowed(context)) {
            try {
                cursor = stickerSource.query2(context, extras);
            } catch (SecurityException se) {
                se.printStackTrace();
            }
        }
        return cursor != null ? cursor : AppUtils.queryExternalImages(context);
    }

    @Override
    public Cursor queryCursor(Object stickerSource) {
        // The argument stored by the base class is cast back. The constructor only stores a
        // StickerSource, so the cast holds for loaders built here.
        return queryWithExtras((StickerSource) stickerSource);
    }
}
