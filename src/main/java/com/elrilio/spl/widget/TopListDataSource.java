/*
 * Feeds PageIndicator from SplitPaneLayout. The dot count is the item count of the top list's
 * layout manager, or 0 without a top list, and index changes go to onIndicatorPositionChanged.
 */
package com.elrilio.spl.widget;

import android.support.v7.widget.RecyclerView;

class TopListDataSource implements PageIndicatorDataSource
{
    final SplitPaneLayout layout;
    
    TopListDataSource(final SplitPaneLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public int getCount() {
        final RecyclerView topList = this.layout.getTopList();
        if (topList == null) {
            return 0;
        }
        return topList.getLayoutManager().getItemCount();
    }
    
    @Override
    public void onChanged() {
        this.layout.onIndicatorPositionChanged();
    }
}
