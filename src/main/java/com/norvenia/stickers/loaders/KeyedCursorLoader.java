/*
 * Cursor loader that returns the stickers stored under one key in a StickerCollectionStore. Each
 * query first calls syncLoadedState(false) on the store, then queryStickers(key). The base class
 * handles delivery and closing.
 */
package com.norvenia.stickers.loaders;

import android.content.Context;
import android.database.Cursor;

import com.norvenia.stickers.sync2.StickerCollectionStore;

public class KeyedCursorLoader extends AbstractCursorLoader {

    private String key;

    public KeyedCursorLoader(Context context, StickerCollectionStore collectionStore, String key) {
        super(context, collectionStore);
        this.key = key;
    }

    public Cursor queryWithKey(StickerCollectionStore collectionStore) {
        collectionStore.syncLoadedState(false);
        return collectionStore.queryStickers(key);
    }

    @Override
    public Cursor queryCursor(Object stickerSource) {
        return queryWithKey((StickerCollectionStore) stickerSource);
    }

}
