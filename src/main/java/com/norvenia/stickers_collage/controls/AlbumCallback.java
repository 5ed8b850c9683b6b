/*
 * Receives the chosen album name, where null means all images, and changes in whether the album
 * popup is open.
 */
package com.norvenia.stickers_collage.controls;

public interface AlbumCallback {
    void onAlbumSelected(String albumName);

    void onAlbumVisibilityChanged(boolean visible);
}
