/*
 * Ties the picker's reveal animator to WatermarkTouchListener: when the animation ends, the
 * picker's back stack entry is popped and runningAnimator is cleared, while a cancel only clears
 * it.
 */
package com.norvenia.stickers_collage;

import android.animation.Animator;

import com.norvenia.stickers_collage.utils.AppUris;

class WatermarkPanelAnimatorListener implements Animator.AnimatorListener {
    final WatermarkTouchListener touchListener;

    WatermarkPanelAnimatorListener(WatermarkTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    /**
     * A cancel is always followed by an end, so only the end pops, through AppUris.popBackStack.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        AppUris.popBackStack(touchListener.fragment.getFragmentManager());
        // Clearing it keeps later touches from ending an animator that has already finished.
        touchListener.runningAnimator = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        touchListener.runningAnimator = null;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
