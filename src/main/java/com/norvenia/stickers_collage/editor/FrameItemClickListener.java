/*
 * Applies a tapped frame to the CollageView and then brings the frame list's highlight and clip
 * margins up to date.
 */
package com.norvenia.stickers_collage.editor;

import android.view.View;

import com.norvenia.stickers.controls.CollageView;

class FrameItemClickListener implements View.OnClickListener {
    final FrameListFragment frameFragment;

    FrameItemClickListener(FrameListFragment frameFragment) {
        this.frameFragment = frameFragment;
    }

    @Override
    public void onClick(View view) {
        CollageView collageView = FrameListFragment.findCollageView(frameFragment.getActivity());
        if (collageView != null) {
            // A null tag stands for the no-frame entry, so selectedFrame may become null.
            frameFragment.selectedFrame = (String) view.getTag();
            collageView.setFrame(frameFragment.selectedFrame);
            collageView.invalidate();
            if (frameFragment.frameList != null && frameFragment.frameList.getAdapter() != null) {
                // All rows are rebound so the old highlight clears and the new one shows.
                frameFragment.frameList.getAdapter().notifyDataSetChanged();
            }
            // Both of these calls read selectedFrame, so they must run after it is assigned.
            frameFragment.applyClipParams();
            frameFragment.updateAdjustEnabled();
        }
    }
}
