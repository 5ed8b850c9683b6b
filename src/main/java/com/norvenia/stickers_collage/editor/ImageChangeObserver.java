/*
 * Forwards change notifications on innerCollageUri to BgListFragment.refreshImageUri, which
 * rebinds the list only if the collage image Uri changed.
 */
package com.norvenia.stickers_collage.editor;

import android.database.ContentObserver;
import android.os.Handler;

class ImageChangeObserver extends ContentObserver {
    final BgListFragment fragment;

    ImageChangeObserver(BgListFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Runs on the handler's looper, which BgListFragment sets to the main looper.
        fragment.refreshImageUri();
    }
}
