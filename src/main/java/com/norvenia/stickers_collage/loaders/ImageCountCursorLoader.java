/*
 * Loads a cursor from a LayoutSource, filtered by an image count taken from the loader's argument
 * bundle; queryCursor casts its source to LayoutSource and delegates to queryByImageCount.
 */
package com.norvenia.stickers_collage.loaders;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.norvenia.stickers.loaders.AbstractCursorLoader;
import com.norvenia.stickers_collage.cache.LayoutSource;

public class ImageCountCursorLoader extends AbstractCursorLoader {

    private int count;

    public ImageCountCursorLoader(Context context, LayoutSource source, Bundle params) {
        super(context, source);
        // A null bundle or a missing count key gives 0.
        count = params != null ? params.getInt("count", 0) : 0;
    }

    public int getCount() {
        return count;
    }

    public Cursor queryImages(LayoutSource source) {
        return source.queryByImageCount(count);
    }

    @Override
    public Cursor queryCursor(Object src) {
        return queryImages((LayoutSource) src);
    }
}
