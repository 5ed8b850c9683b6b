package com.norvenia.stickers_collage;

import android.support.v4.app.Fragment;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers_collage.picker.PresetsFragment;

/**
 * Applies the padding computed by getScrollOffsets to the presets fragment, if that fragment is
 * currently in the preset frame.
 */
class PresetFrameUpdater implements Runnable {
    final CollageAnimationEndListener task;

    PresetFrameUpdater(CollageAnimationEndListener task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Any failure here only skips realignment, so it is logged rather than allowed to crash
        // the UI thread.
        try {
            int[] mixedPadding = AllInOneChooseActivity.getScrollOffsets(task.context, task.view, task.position);
            Fragment presetsFragment = task.activity.getSupportFragmentManager().findFragmentById(R.id.preset_frame);
            // getScrollOffsets may return null; in that case padding is left unchanged.
            if (presetsFragment instanceof PresetsFragment && mixedPadding != null) {
                ((PresetsFragment) presetsFragment).setPadding(mixedPadding[0], mixedPadding[1]);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
