/*
 * Adapter with empty bodies for all four Animator.AnimatorListener callbacks, so a subclass
 * overrides only the events it handles.
 */
package com.norvenia.stickers.utils;

import android.animation.Animator;

/** An Animator.AnimatorListener that does nothing; subclasses override the calls they need. */
public class AnimatorListenerBase implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
