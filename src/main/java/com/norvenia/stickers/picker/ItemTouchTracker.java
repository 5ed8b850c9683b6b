/*
 * On each touch-down in the grid, stores the adapter position of the tile under the finger in
 * selectedPosition and consumes no event.
 */
package com.norvenia.stickers.picker;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

class ItemTouchTracker implements RecyclerView.OnItemTouchListener {

  final ImageSourceFragment fragment;

  ItemTouchTracker(ImageSourceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
    if (rv != null && e != null && e.getAction() == MotionEvent.ACTION_DOWN) {
      View itemView = rv.findChildViewUnder(e.getX(), e.getY());
      // A touch between tiles finds no child, which gives RecyclerView.NO_POSITION (-1).
      fragment.selectedPosition = rv.getChildAdapterPosition(itemView);
    }

    return false;
  }

  @Override
  public void onTouchEvent(RecyclerView rv, MotionEvent e) {
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
  }
}
