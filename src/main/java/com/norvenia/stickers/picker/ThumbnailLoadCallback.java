/*
 * Finishes a Picasso thumbnail load for one tile. Success tags the tile with its adapter position
 * so it becomes clickable; failure centres the error image instead of cropping it.
 */
package com.norvenia.stickers.picker;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

class ThumbnailLoadCallback implements Callback {
  final ImageAdapter adapter;
  final View itemView;
  final int position;
  final ImageView imageView;

  ThumbnailLoadCallback(ImageAdapter adapter, View itemView, int position, ImageView imageView) {
    this.adapter = adapter;
    this.itemView = itemView;
    this.position = position;
    this.imageView = imageView;
  }

  @Override
  public void onError() {
    imageView.setScaleType(ImageView.ScaleType.CENTER);
  }

  @Override
  public void onSuccess() {
    itemView.setTag(position);
  }
}
