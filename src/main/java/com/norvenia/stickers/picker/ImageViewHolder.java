/*
 * Holds a grid tile and its icon, and sends the tile's clicks to the fragment's single shared item
 * click listener.
 */
package com.norvenia.stickers.picker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public class ImageViewHolder extends RecyclerView.ViewHolder {

  final ImageSourceFragment fragment;

  public ImageView imageView;

  public ImageViewHolder(ImageSourceFragment fragment, View itemView) {
    super(itemView);
    this.fragment = fragment;

    imageView = (ImageView) itemView.findViewById(android.R.id.icon);

    itemView.setOnClickListener(fragment.itemClickListener);
  }
}
