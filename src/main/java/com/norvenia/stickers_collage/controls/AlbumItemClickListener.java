/*
 * Handles a tap on an album row. It reads the row's name from column 1 and turns the all-images
 * marker into null. It then passes the name to the picker's callback, closes the popup and logs
 * whether one album or all images was chosen.
 */
package com.norvenia.stickers_collage.controls;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.norvenia.stickers.utils.Analytics;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    final AlbumPicker albumPicker;

    AlbumItemClickListener(AlbumPicker albumPicker) {
        this.albumPicker = albumPicker;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = ((Cursor) albumPicker.adapter.getItem(position));
        String name = cursor.getString(1);
        if ("MAGIC_ALL_NAME".equals(name)) {
            name = null;
        }
        if (albumPicker.callback != null) {
            albumPicker.callback.onAlbumSelected(name);
        }
        // This dismiss goes through AlbumDismissListener, so the callback also hears visibility
        // false after the selection.
        albumPicker.popup.dismiss();
        Analytics.trackEventWithLabel(albumPicker.context, "album_selected", name == null ? "All" : "Custom");
    }
}
