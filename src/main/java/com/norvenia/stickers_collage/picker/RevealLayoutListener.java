/*
 * One-shot layout listener that runs a circular reveal on the watermark picker's view after its
 * first layout (API 21 and up). It writes the reveal centre and radius into the owner's fields so
 * that WatermarkPickerFragment.createRevealAnimator can later play the same circle in reverse.
 */
package com.norvenia.stickers_collage.picker;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.norvenia.stickers.utils.AppUtils;

class RevealLayoutListener implements View.OnLayoutChangeListener {
    private final int revealPadding;
    final WatermarkPickerFragment owner;

    RevealLayoutListener(WatermarkPickerFragment owner) {
        this.owner = owner;
        revealPadding = AppUtils.dipToPx(100);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Removed first so the reveal runs only once, although the view lays out again.
        v.removeOnLayoutChangeListener(this);

        // The centre sits revealPadding above the top edge at x = right, so the radius reaches the
        // far corner. For example, a 300 px wide, 200 px tall view with a 100 px padding gives
        // hypot(300, 300) = 424.
        int radius = (int) Math.hypot(right - left, bottom - top + revealPadding);

        int revealX = right;

        // The "revealX" argument set by newInstance replaces the default x = right.
        if (owner.getArguments() != null && owner.getArguments().containsKey("revealX")) {
            revealX = owner.getArguments().getInt("revealX");
        }

        owner.revealCenterX = revealX;
        owner.revealCenterY = top - revealPadding;
        owner.revealRadius = radius;

        // Grows from radius 0 to the full radius over 1000 ms.
        Animator animator = ViewAnimationUtils.createCircularReveal(v, owner.revealCenterX, owner.revealCenterY, 0, radius);
        animator.setInterpolator(new DecelerateInterpolator(2));
        animator.setDuration(1000);
        animator.start();
    }
}
