/*
 * Carries the activity, collage view, context and layout position from an opening animation into
 * PresetFrameUpdater, which it posts to the view once the animation ends.
 */
package com.norvenia.stickers_collage;

import android.animation.Animator;
import android.content.Context;

import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.utils.AnimatorListenerBase;

/**
 * When the opening animation ends, realigns the preset frame on the next frame.
 */
final class CollageAnimationEndListener extends AnimatorListenerBase {
    final AllInOneChooseActivity activity;
    final CollageView view;
    final Context context;
    final int position;

    CollageAnimationEndListener(AllInOneChooseActivity activity, CollageView view,
                                Context context, int position) {
        this.activity = activity;
        this.view = view;
        this.context = context;
        this.position = position;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Posting defers the update to the view's message queue instead of running it inside the
        // animator callback.
        view.post(new PresetFrameUpdater(this));
    }
}
