/*
 * Delayed task that reopens the album list after a restore, and does nothing if the fragment has
 * already been torn down.
 */
package com.norvenia.stickers_collage.picker;

import com.norvenia.stickers.utils.AppUtils;

class ShowAlbumRunnable implements Runnable {
    final AlbumPickerFragment owner;

    ShowAlbumRunnable(AlbumPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!AppUtils.isFragmentDead(owner)) {
            owner.showAlbums();
        }
    }
}
