/*
 * Watches a content URI and, on each change, asks the fragment's image adapter to redraw every
 * item; it does nothing while the adapter is not yet created.
 */
package com.norvenia.stickers.picker;

import android.database.ContentObserver;
import android.os.Handler;

class ContentChangeObserver extends ContentObserver {
  final ImageSourceFragment fragment;

  ContentChangeObserver(
      ImageSourceFragment fragment,
      Handler handler) {
    super(handler);
    this.fragment = fragment;
  }

  @Override
  public void onChange(final boolean selfChange) {
    super.onChange(selfChange);

    if (fragment.adapter != null) {
      fragment.adapter.notifyDataSetChanged();
    }
  }
}
