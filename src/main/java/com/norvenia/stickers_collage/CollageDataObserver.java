/*
 * Rebinds one view holder whenever its adapter reports a whole-data change, then passes the event
 * to the base observer.
 */
package com.norvenia.stickers_collage;

import android.support.v7.widget.RecyclerView;

class CollageDataObserver extends RecyclerView.AdapterDataObserver {
    final CollageViewHolder holder;

    CollageDataObserver(CollageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onChanged() {
        holder.bindCollage();
        super.onChanged();
    }
}
