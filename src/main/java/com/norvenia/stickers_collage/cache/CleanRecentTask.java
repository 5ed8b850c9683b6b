/*
 * Runnable that calls RecentHistory.cleanStale, so cleanAsync can prune the recent list on a new
 * thread.
 */
package com.norvenia.stickers_collage.cache;

class CleanRecentTask implements Runnable {
    final RecentHistory history;

    CleanRecentTask(RecentHistory history) {
        this.history = history;
    }

    @Override
    public void run() {
        history.cleanStale();
    }
}
