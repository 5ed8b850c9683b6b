/*
 * Reports a dismissal of the album popup to the picker's callback as visibility false, if a
 * callback is set; AlbumPicker.dismiss detaches it so that call reports nothing.
 */
package com.norvenia.stickers_collage.controls;

import android.widget.PopupWindow;

class AlbumDismissListener implements PopupWindow.OnDismissListener {
    final AlbumPicker albumPicker;

    AlbumDismissListener(AlbumPicker albumPicker) {
        this.albumPicker = albumPicker;
    }

    @Override
    public void onDismiss() {
        if(albumPicker.callback != null) {
            albumPicker.callback.onAlbumVisibilityChanged(false);
        }
    }
}
