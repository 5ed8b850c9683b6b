/*
 * Scrolls the activity's layout list to a given position, centering that item when children are
 * laid out, then fades the list in over 500 ms and shows it.
 */
package com.norvenia.stickers_collage;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.norvenia.stickers.utils.AppUtils;

class RecyclerRevealRunnable implements Runnable {
    final AllInOneChooseActivity activity;
    final LinearLayoutManager layoutManager;
    final int position;

    RecyclerRevealRunnable(AllInOneChooseActivity activity, LinearLayoutManager layoutManager,
                           int position) {
        this.activity = activity;
        this.layoutManager = layoutManager;
        this.position = position;
    }

    @Override
    public void run() {
        if (AppUtils.isActivityDead(activity)) {
            return;
        }
        if (activity.recyclerView.getChildCount() > 0) {
            // offset the item so that it sits in the middle of the list, using the first child's width
            View child = activity.recyclerView.getChildAt(0);
            // Centers on the first child's width; for example, a 1080 px list with 0 left padding
            // and 400 px children gives 540 - 0 - 200 = 340 px of offset.
            float pixels = activity.recyclerView.getWidth() * 0.5F - activity.recyclerView.getPaddingLeft()
                    - child.getWidth() * 0.5F;
            layoutManager.scrollToPositionWithOffset(position, (int) pixels);
        } else {
            // With no laid-out children there is no width to center on, so the list only scrolls
            // to the item.
            layoutManager.scrollToPosition(position);
        }

        AlphaAnimation alphaAnimation = new AlphaAnimation(0F, 1F);
        alphaAnimation.setDuration(500);
        activity.recyclerView.startAnimation(alphaAnimation);
        activity.recyclerView.setVisibility(View.VISIBLE);
    }
}
