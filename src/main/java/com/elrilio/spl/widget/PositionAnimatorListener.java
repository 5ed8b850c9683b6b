/*
 * Pushes each animated value of a ValueAnimator into SplitPaneLayout.setPosition; the cast
 * requires the animator to produce Integer values.
 */
package com.elrilio.spl.widget;

import android.animation.ValueAnimator;

class PositionAnimatorListener implements ValueAnimator.AnimatorUpdateListener
{
    final SplitPaneLayout layout;
    
    PositionAnimatorListener(final SplitPaneLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        this.layout.setPosition((Integer)valueAnimator.getAnimatedValue());
    }
}
