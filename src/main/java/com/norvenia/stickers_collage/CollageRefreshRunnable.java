/*
 * Posted after a last-edited collage is restored; reloads the holder's collage frame and then
 * requests a redraw.
 */
package com.norvenia.stickers_collage;

class CollageRefreshRunnable implements Runnable {
    final CollageViewHolder holder;

    CollageRefreshRunnable(CollageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.collageView.reloadCollageFrame();
        holder.collageView.invalidate();
    }
}
