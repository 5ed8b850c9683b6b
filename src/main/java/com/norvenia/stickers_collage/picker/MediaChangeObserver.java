/*
 * Reacts to changes in the device image store by starting an asynchronous RecentHistory cleanup,
 * and skips the cleanup once the owner has no context. Any error is printed and swallowed, so this
 * callback does not propagate exceptions.
 */
package com.norvenia.stickers_collage.picker;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.norvenia.stickers_collage.cache.RecentHistory;

class MediaChangeObserver extends ContentObserver {
    final AlbumPickerFragment owner;

    MediaChangeObserver(final AlbumPickerFragment owner, final Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        try {
            Context tmp = owner.getContext();
            if (tmp != null) {
                new RecentHistory(tmp).cleanAsync();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
