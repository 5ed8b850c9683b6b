/*
 * Wraps one call of RecentHistory.addRecent for a fixed set of URIs in a Runnable, so addAsync can
 * run the insert on its own thread.
 */
package com.norvenia.stickers_collage.cache;

import android.net.Uri;

class AddRecentTask implements Runnable {
    final RecentHistory history;
    final Uri[] uris;

    AddRecentTask(RecentHistory history, Uri[] uris) {
        this.history = history;
        this.uris = uris;
    }

    @Override
    public void run() {
        history.addRecent(uris);
    }
}
