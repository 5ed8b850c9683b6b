/*
 * Scrolls the frame list to a position later, after the view setup that posted it has finished. It
 * does nothing if the fragment has died in the meantime.
 */
package com.norvenia.stickers_collage.editor;

import com.norvenia.stickers.utils.AppUtils;

class ScrollToPositionTask implements Runnable {
    final int position;
    final FrameListFragment fragment;

    ScrollToPositionTask(FrameListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        // The liveness check is needed because the post can run after the fragment has been
        // detached.
        if (!AppUtils.isFragmentDead(fragment)) {
            fragment.frameList.scrollToPosition(position);
        }
    }
}
