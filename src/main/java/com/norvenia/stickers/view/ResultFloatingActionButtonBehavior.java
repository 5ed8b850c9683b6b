package com.norvenia.stickers.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.norvenia.stickers.IdRes;
import com.norvenia.stickers.controls.CollageView;

import java.util.List;

/**
 * Lifts a floating action button so it stays clear of the bottom panel and of snackbars.
 * CoordinatorLayout calls layoutDependsOn to register dependencies, then onDependentViewChanged
 * whenever one moves. Each change recomputes the needed lift from the overlapping views and
 * animates the button's translationY there from its current value. The animator and its update
 * listener are created once and bound to the first button passed, so each instance serves a single
 * button; the (Context, AttributeSet) constructor lets a layout XML declare the behaviour.
 */
@SuppressWarnings({"unused", "UnusedParameters"})
public class ResultFloatingActionButtonBehavior extends FloatingActionButton.Behavior {

    private ValueAnimator animator;
    // Last target offset, used to skip restarting the animation when nothing changed.
    private float lastTranslation;

    public ResultFloatingActionButtonBehavior() {
    }

    public ResultFloatingActionButtonBehavior(Context context, AttributeSet attrs) {
    }

    // Returns the most negative upward shift needed among overlapping dependencies, or 0 if none
    // overlap. Panel example: panel top 1500 and button bottom 1600 give −100. Snackbar example:
    // height 144 with translationY 0 gives −144, and while it slides in at translationY 144 it
    // gives 0.
    private float computeTranslation(CoordinatorLayout parent, FloatingActionButton fab) {
        float minOffset = 0;

        final List<View> dependencies = parent.getDependencies(fab);
        for (int i = 0, z = dependencies.size(); i < z; i++) {
            final View view = dependencies.get(i);
            if (isDependency(view)) {
                if (parent.doViewsOverlap(fab, view)) {
                    if (isBottomPanel(view)) {
                        minOffset = Math.min(minOffset, view.getTop() - fab.getBottom());
                    } else { // is Snackbar
                        minOffset = Math.min(minOffset, ViewCompat.getTranslationY(view) - view.getHeight());
                    }
                }
            }
        }

        return minOffset;
    }

    private void updateTranslation(CoordinatorLayout parent, FloatingActionButton fab, View dependency) {

        // Hidden buttons are left alone, and lastTranslation is not updated for them.
        if (fab.getVisibility() != View.VISIBLE) {
            return;
        }
        final float translationY = computeTranslation(parent, fab);
        if (lastTranslation == translationY) return;

        final float currentTranslationY = ViewCompat.getTranslationY(fab);

        // Cancelling and restarting from the current translation keeps the motion continuous when
        // a new target arrives mid-animation.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        if (animator == null) {
            animator = new ValueAnimator();
            animator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
            animator.addUpdateListener(new TranslationUpdateListener(this, fab));
        }

        animator.setFloatValues(currentTranslationY, translationY);
        animator.start();
        lastTranslation = translationY;
    }

    private boolean isDependency(View view) {
        return isBottomPanel(view) || view instanceof Snackbar.SnackbarLayout;
    }

    private boolean isBottomPanel(View view) {
        return view instanceof FrameLayout && view.getId() == IdRes.bottom_panel;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // The collage view is a dependency only so that its changes trigger a recompute;
        // computeTranslation ignores it.
        return isDependency(dependency) || dependency instanceof CollageView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        if (isDependency(dependency)
                || dependency == child
                || dependency instanceof CollageView) {
            updateTranslation(parent, child, dependency);
        }
        // Returns false because the button's layout bounds are not changed; only its translation
        // is animated.
        return false;
    }

}
