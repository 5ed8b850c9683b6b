/*
 * Loader callbacks for StickersFragment: a KeyedCursorLoader is created over the fragment's
 * groupsProvider, and each finished cursor is turned into groups by
 * StickerCollectionStore.buildGroups and handed to setGroups.
 */
package com.norvenia.stickers.picker;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.norvenia.stickers.loaders.KeyedCursorLoader;
import com.norvenia.stickers.sync2.StickerCollectionStore;

class StickersLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final StickersFragment fragment;

    StickersLoaderCallbacks(StickersFragment fragment) {
        this.fragment = fragment;
    }

    public void loadStickers(Loader<Cursor> loader, Cursor cursor) {
        try {
            // Null or closed cursors are skipped, leaving the current groups as they are; any
            // error while building groups is printed and swallowed.
            if (cursor != null && !cursor.isClosed()) {
                this.fragment.setGroups(StickerCollectionStore.buildGroups(this.fragment.getActivity(), cursor));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The id and args are ignored, so every id registered with these callbacks loads the same
        // groups.
        return new KeyedCursorLoader(this.fragment.getActivity(), this.fragment.groupsProvider, null);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        loadStickers(loader, (Cursor) cursor);
    }
}
