/*
 * Binds album-list cursor rows to list items. newView inflates the row layout and attaches a view
 * holder as its tag, and bindView fills that holder from cursor column 1 (album name), column 2
 * (subtitle) and column 3 (the image id used for the thumbnail). Thumbnails load asynchronously
 * with Picasso from the external images content URI and are cut to a square of thumbSize pixels.
 */
package com.norvenia.stickers_collage.controls;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norvenia.photo_collada.R;

class AlbumAdapter extends CursorAdapter {

    private final LayoutInflater inflater;
    private final int thumbSize;

    AlbumAdapter(Context context, Cursor c) {
        super(context, c, true);
        inflater = LayoutInflater.from(context);
        // 58dp converted to pixels for the screen density, e.g. 58 px at density 1 and 116 px at
        // density 2; it is used as both the thumbnail width and height.
        thumbSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, context.getResources().getDisplayMetrics());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.album_list_item, parent, false);

        AlbumViewHolder holder = new AlbumViewHolder(this);
        holder.thumb = (ImageView) view.findViewById(android.R.id.icon);
        holder.title = (TextView) view.findViewById(android.R.id.text1);
        holder.subtitle = (TextView) view.findViewById(android.R.id.text2);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A view that did not come from newView carries no holder and is left unbound.
        AlbumViewHolder holder = (AlbumViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        ImageView iv = holder.thumb;

        // getDisplayName turns an empty name or the all-images marker into the localized label for
        // all albums.
        holder.title.setText(AlbumPicker.getDisplayName(context, cursor.getString(1)));

        holder.subtitle.setText(cursor.getString(2));

        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(cursor.getInt(3)));

        Picasso picasso = Picasso.with(context);
        // Rows are recycled, so any load still pending for this ImageView's previous row is
        // cancelled first; otherwise a late result could show another album's thumbnail.
        picasso.cancelRequest(iv);
        if (uri == null) {
            iv.setImageBitmap(null);
        } else {
            // onlyScaleDown keeps images smaller than thumbSize from being enlarged, centerCrop
            // fills the square, and a failed load shows the corrupted-image drawable.
            picasso.load(uri).resize(thumbSize, thumbSize).onlyScaleDown().error(R.drawable.stckr_ic_image_corrupted).centerCrop().into(iv);
        }
    }
}
