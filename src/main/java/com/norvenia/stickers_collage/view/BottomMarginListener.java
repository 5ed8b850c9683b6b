/*
 * Animator update listener that copies each animated integer into the collage view's bottom margin
 * and reapplies the layout params, so the view resizes on every frame.
 */
package com.norvenia.stickers_collage.view;

import android.animation.ValueAnimator;
import android.support.design.widget.CoordinatorLayout;

import com.norvenia.stickers.controls.CollageView;

final class BottomMarginListener implements ValueAnimator.AnimatorUpdateListener
{
    final CoordinatorLayout.LayoutParams layoutParams;
    final CollageViewBehavior behavior;
    final CollageView collageView;

    BottomMarginListener(CollageViewBehavior behavior, CoordinatorLayout.LayoutParams layoutParams, CollageView child)
    {
        this.behavior = behavior;
        this.layoutParams = layoutParams;
        this.collageView = child;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        // The animator holds int values, so the animated value unboxes to an int; setLayoutParams
        // is needed because changing the field alone does not trigger a new layout.
        layoutParams.bottomMargin = (int) animation.getAnimatedValue();
        collageView.setLayoutParams(layoutParams);
    }
}
