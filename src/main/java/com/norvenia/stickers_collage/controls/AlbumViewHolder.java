/*
 * Holds one album row's thumbnail and two text views; newView stores it as the row tag.
 */
package com.norvenia.stickers_collage.controls;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder {
    final AlbumAdapter adapter;
    ImageView thumb;
    TextView title;
    TextView subtitle;

    AlbumViewHolder(AlbumAdapter adapter) {
        this.adapter = adapter;
    }
}
