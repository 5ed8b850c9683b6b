/*
 * A Runnable that records one sticker URI as recently used by calling the store's addRecent on
 * whatever thread runs it.
 */
package com.norvenia.stickers.sync2;

import android.net.Uri;

class RecentStickerInserter implements Runnable {
    final RecentStickersStore owner;
    final Uri uri;

    RecentStickerInserter(RecentStickersStore owner, Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public void run() {
        owner.addRecent(uri);
    }
}
