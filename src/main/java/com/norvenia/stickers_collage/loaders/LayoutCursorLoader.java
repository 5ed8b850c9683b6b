/*
 * Loads preset data from a PresetStore: with a layout info string in the argument bundle it
 * queries the presets for that layout, otherwise it queries the per-layout counts.
 */
package com.norvenia.stickers_collage.loaders;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.norvenia.stickers.loaders.AbstractCursorLoader;
import com.norvenia.stickers_collage.cache.PresetStore;

public class LayoutCursorLoader extends AbstractCursorLoader {

    private String layoutInfo;

    public LayoutCursorLoader(Context context, PresetStore presetStore, Bundle params) {
        super(context, presetStore);
        // Null when there is no bundle or no EXTRA_LAYOUT_INFO entry, which selects the counts
        // query.
        layoutInfo = params != null ? params.getString("EXTRA_LAYOUT_INFO") : null;
    }

    public Cursor queryLayout(PresetStore presetStore) {
        return layoutInfo != null ?
                presetStore.queryPresetsByLayout(layoutInfo)
                : presetStore.queryLayoutCounts();
    }

    @Override
    public Cursor queryCursor(Object src) {
        return queryLayout((PresetStore) src);
    }
}
