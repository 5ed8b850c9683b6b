/*
 * RecyclerView that, when autoCenter is on and a LinearLayoutManager is used, snaps the item
 * closest to the middle onto the middle. A release with no scroll running, or a fling, calls
 * smoothSnap; a fling first turns its speed into a number of extra items to pass. smoothSnap
 * records the middle in centerX, findCenterView picks the nearest visible item, and a single
 * smoothScrollBy along the list's axis moves it by the offset.
 */
package com.norvenia.stickers_collage.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SnappyRecyclerView extends RecyclerView
{
    private boolean autoCenter = false;
    private float maxFlingVelocity;
    private float minFlingVelocity;
    /**
     * Middle of the view along the scroll axis, the y middle for vertical lists despite the name;
     * set by smoothSnap before findCenterView reads it.
     */
    private int centerX;

    public SnappyRecyclerView(Context context)
    {
        super(context);
    }

    public SnappyRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SnappyRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Walks the visible items from the first while the distance to the middle does not grow and
     * stops at the first increase. With item centers 20, 80 and 140 and middle 100, distances are
     * 80, 20 and 40, so the second item is returned.
     */
    private View findCenterView(LinearLayoutManager layout)
    {
        int i = layout.findFirstVisibleItemPosition();
        boolean find = true;
        View foundChild = null;
        int minDistance = 0;
        while (i <= layout.findLastVisibleItemPosition() && find)
        {
            View child = layout.findViewByPosition(i);
            int childCenter = (layout.getOrientation() == LinearLayoutManager.HORIZONTAL) ? (child.getLeft() + child.getRight()) / 2 : (child.getTop() + child.getBottom()) / 2;
            int distance = Math.abs(centerX - childCenter);
            // The first item is always taken, since minDistance starts at 0.
            if (distance <= minDistance || i == layout.findFirstVisibleItemPosition())
            {
                foundChild = child;
                minDistance = distance;
                i++;
            }
            else
            {
                find = false;
            }
        }
        return foundChild;
    }

    private void smoothSnap(int repeats)
    {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (!autoCenter || !(layoutManager instanceof LinearLayoutManager)) return;

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        boolean horizontal = linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        // The center is taken in this view's coordinates, the same as the child edges.
        centerX = horizontal ? getWidth() / 2 : getHeight() / 2;

        View view = findCenterView(linearLayoutManager);

        if (view != null)
        {
            if (repeats != 0)
            {   // keep the target position inside the item range
                // The target is clamped to the list: at position 3 with repeats -6, it becomes 0
                // and repeats becomes -3.
                int position = linearLayoutManager.getPosition(view);
                position = position + repeats;
                if (position < 0) position = 0;
                else if (position >= linearLayoutManager.getItemCount()) position = linearLayoutManager.getItemCount() - 1;
                repeats = position - linearLayoutManager.getPosition(view);
            }

            int viewCenter = (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) ? (view.getLeft() + view.getRight()) / 2 : (view.getTop() + view.getBottom()) / 2;
            // Extra items are counted in view sizes along the list, so items are assumed to be the
            // same size.
            int distance = viewCenter - centerX + (horizontal ? view.getWidth() : view.getHeight()) * repeats;

            if (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL)
            {
                smoothScrollBy(distance, 0);
            }
            else
            {
                smoothScrollBy(0, distance);
            }
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY)
    {
        if (!autoCenter || !(getLayoutManager() instanceof LinearLayoutManager))
        {
            return super.fling(velocityX, velocityY);
        }

        // Zero marks that the limits are not read yet; they are loaded once from
        // ViewConfiguration.
        if (maxFlingVelocity == 0)
        {
            maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
            minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        }

        int velocity = (((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) ? velocityX : velocityY;
        float maxPrc = velocity / maxFlingVelocity;
        // The velocity along the list's orientation is used. A full fling moves 6 items, and a
        // faster fling can go past 6.
        int repeats = (int) (maxPrc * 6);
        // With a max of 8000, a 4000 fling gives 0.5 * 6 = 3 items. A slower fling that rounds to
        // 0 still moves one item when faster than six times the minimum fling speed, in its
        // direction.
        if(repeats == 0 && Math.abs(velocity) > minFlingVelocity * 6)
        {
            repeats = (int) Math.signum(maxPrc);
        }

        smoothSnap(repeats);

        // True skips the default fling; the only motion is the snap scroll.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        boolean result = super.onTouchEvent(e);
        if (!autoCenter) return result;

        // Snaps only if the release left the list idle; a release that starts a fling goes through
        // fling() instead.
        if ((e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) && getScrollState() == RecyclerView.SCROLL_STATE_IDLE)
        {
            smoothSnap(0);
        }

        return result;
    }

    public void setAutoCenter(boolean autoCenter)
    {
        // Takes effect on the next release or fling; nothing snaps right away.
        this.autoCenter = autoCenter;
    }
}
