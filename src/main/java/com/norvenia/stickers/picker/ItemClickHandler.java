/*
 * Handles a tap on a grid tile by reading the tag set by ImageAdapter. The capture tag starts a
 * photo capture unless the selection is full. An integer tag toggles the selection of that row's
 * URI and lets the source decide whether observers are notified.
 */
package com.norvenia.stickers.picker;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.norvenia.stickers.models.StickerSelection;
import com.norvenia.stickers.utils.AppUtils;

class ItemClickHandler implements View.OnClickListener {

  final ImageSourceFragment fragment;

  ItemClickHandler(ImageSourceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Taps are ignored while the fragment is busy or dead, or when the activity cannot hold a
    // selection.
    if (fragment.isBusy() || AppUtils.isFragmentDead(fragment)
            || !(fragment.getActivity() instanceof StickerSelection)) {
      return;
    }

    if (StickerSelection.CAPTURE_URI.equals(v.getTag())) {
      if (!((StickerSelection) fragment.getActivity()).isFull()) {
        ((StickerSelection) fragment.getActivity()).capturePhoto();
      }
    } else if (v.getTag() instanceof Integer) {
      int tag = (Integer) v.getTag();
      int position = fragment.selectedPosition;
      // The tag must equal the touch-down position and lie inside the adapter, so a tile still
      // tagged -1 does nothing.
      if (tag != -1 && position == tag && position >= 0 && position < fragment.adapter.getItemCount()) {
        Uri uri = fragment.source.getUri((Cursor) fragment.adapter.getItem(position));

        ((StickerSelection) fragment.getActivity()).toggle(uri);
        fragment.adapter.notifyDataSetChanged();

        if (fragment.source.handleSelection(fragment.getContext(), uri,
                ((StickerSelection) fragment.getActivity()).contains(uri))) {
          ImageSourceFragment.notifyImageSelected(fragment.getActivity().getContentResolver());
        }
      }
    }
  }
}
