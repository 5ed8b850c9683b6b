package com.elrilio.spl.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.dz;

class SplitPaneScrollListener extends dz
{
    final SplitPaneLayout layout;
    
    SplitPaneScrollListener(final SplitPaneLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void a(final RecyclerView recyclerView, final int n) {
        super.a(recyclerView, n);
    }
    
    @Override
    public void a(final RecyclerView recyclerView, final int n, final int n2) {
        // Any scroll of the top list lets the layout resync the indicator.
        super.a(recyclerView, n, n2);
        this.layout.onTopListScrolled();
    }
}
