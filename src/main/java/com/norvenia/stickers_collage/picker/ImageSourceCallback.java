/*
 * Connects the album list to its owning picker. Picking an album replaces the picker's image
 * parameters with a bundle holding only that bucket name. Changes in the list's visibility turn
 * the tab arrow up or down.
 */
package com.norvenia.stickers_collage.picker;

import android.os.Bundle;

import com.norvenia.stickers_collage.cache.GalleryCursorProvider;
import com.norvenia.stickers_collage.controls.AlbumCallback;

class ImageSourceCallback implements AlbumCallback {
    final AlbumPickerFragment owner;

    ImageSourceCallback(AlbumPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAlbumSelected(final String albumName) {
        Bundle imagePickerParams = new Bundle();
        imagePickerParams.putString(GalleryCursorProvider.bucketNameKey, albumName);
        owner.setImageParams(imagePickerParams);
    }

    @Override
    public void onAlbumVisibilityChanged(final boolean visible) {
        owner.rotateArrow(visible);
    }
}
