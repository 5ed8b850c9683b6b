/*
 * Forwards each onScrolled event of a RecyclerView to SplitPaneLayout.onTopListScrolled after the
 * base handling runs. The scroll deltas are not passed on, and scroll-state changes reach only the
 * base class.
 */
package com.elrilio.spl.widget;

import android.support.v7.widget.RecyclerView;

class SplitPaneScrollListener extends RecyclerView.OnScrollListener
{
    final SplitPaneLayout layout;
    
    SplitPaneScrollListener(final SplitPaneLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int n) {
        super.onScrollStateChanged(recyclerView, n);
    }
    
    @Override
    public void onScrolled(final RecyclerView recyclerView, final int n, final int n2) {
        super.onScrolled(recyclerView, n, n2);
        this.layout.onTopListScrolled();
    }
}
