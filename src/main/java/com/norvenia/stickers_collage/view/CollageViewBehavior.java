/*
 * CoordinatorLayout behavior that keeps the collage view's bottom margin equal to the height of
 * the bottom panel, animating each change. Whenever the panel changes, a short panel height is
 * replaced by a fixed small height, any running animation is cancelled, and a single reused
 * ValueAnimator runs from the current margin to the target. BottomMarginListener writes each frame
 * into the margin.
 */
package com.norvenia.stickers_collage.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.utils.AppUtils;

public class CollageViewBehavior extends CoordinatorLayout.Behavior<CollageView>
{
    private ValueAnimator marginAnimator;
    private int panelSmallHeight = 0;
    /**
     * Both values stay 0 with the no-argument constructor; a threshold of 0 is never exceeded from
     * below, so the margin then follows the panel height exactly.
     */
    private int heightThreshold = 0;

    public CollageViewBehavior()
    {
    }

    /**
     * Used when the behavior is declared in XML; the threshold is 140 dp in pixels.
     */
    public CollageViewBehavior(Context context, AttributeSet attrs)
    {
        panelSmallHeight = context.getResources().getDimensionPixelOffset(R.dimen.stckr_edit_panel_small_height);
        heightThreshold = AppUtils.dipToPx(140);
    }

    private boolean isBottomPanel(View dependency)
    {
        return dependency instanceof FrameLayout && dependency.getId() == R.id.bottom_panel;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, CollageView child, View dependency)
    {
        return isBottomPanel(dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, CollageView child, View dependency)
    {
        int dependencyHeight = dependency.getHeight();

        // With a 140 dp threshold, a panel 100 dp tall yields panelSmallHeight as the target
        // margin.
        dependencyHeight = dependencyHeight < heightThreshold ? panelSmallHeight : dependencyHeight;
        if (marginAnimator != null && marginAnimator.isRunning()){
            // Cancelling first means the new animation starts from whatever margin the last frame
            // left.
            marginAnimator.cancel();
        }

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();

        if (lp.bottomMargin != dependencyHeight)
        {
            if (marginAnimator == null)
            {
                // The animator and its listener are created once and bound to this child and these
                // layout params; later changes reuse them with new values.
                marginAnimator = new ValueAnimator();
                marginAnimator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                marginAnimator.addUpdateListener(new BottomMarginListener(this, lp, child));
            }
            marginAnimator.setIntValues(lp.bottomMargin, dependencyHeight);
            marginAnimator.start();
        }

        // False because the child is not moved here directly; the margin changes arrive through
        // the animator frames.
        return false;
    }
}
