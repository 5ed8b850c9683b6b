// Stand-in for the mail app's TwoPaneLayout (an AOSP widget that is on no Maven repository, so it
// can't be had here): a plain two-pane row, written from its callers in stickers.picker.
package com.android.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norvenia.stickers.AppResourceIds;

/**
 * The first child is the drawer, the second the content beside it. The drawer is
 * stckr_two_pane_drawer_width_open wide while open and stckr_two_pane_drawer_width_mini while
 * closed (the picker closes it when it attaches); the listener hears the slide position, 0 once
 * closed.
 */
public class TwoPaneLayout extends ViewGroup {

    /** Hears the drawer's slide position. */
    public interface DrawerListener {
        void onDrawerSlide(float position);
    }

    private boolean drawerOpen = true;
    private DrawerListener listener;

    public TwoPaneLayout(Context context) {
        super(context);
    }

    public TwoPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDrawerOpen() {
        return drawerOpen;
    }

    public void closeDrawer() {
        drawerOpen = false;
        requestLayout();
        if (listener != null) {
            listener.onDrawerSlide(0f);
        }
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    private int getDrawerWidth() {
        return getResources().getDimensionPixelSize(drawerOpen
                ? AppResourceIds.stckr_two_pane_drawer_width_open : AppResourceIds.stckr_two_pane_drawer_width_mini);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int drawerWidth = Math.min(getDrawerWidth(), width);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            int childWidth = i == 0 ? drawerWidth : width - drawerWidth;
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), b - t);
            left += child.getMeasuredWidth();
        }
    }
}
