/*
 * Applies each animated value from the behaviour's ValueAnimator to the button's translationY,
 * frame by frame.
 */
package com.norvenia.stickers.view;

import android.animation.ValueAnimator;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;

class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ResultFloatingActionButtonBehavior behavior;
    final FloatingActionButton button;

    TranslationUpdateListener(ResultFloatingActionButtonBehavior behavior, FloatingActionButton button) {
        this.behavior = behavior;
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator runs on float values, so the animated value is a Float.
        final float translationY = (Float) animator.getAnimatedValue();
        ViewCompat.setTranslationY(button, translationY);
    }
}
