/*
 * Vertical list layout manager that raises the extra layout space beyond the visible area to at
 * least a set minimum, so nearby off-screen rows are laid out ahead of time. With no minimum set,
 * it uses the base amount unchanged.
 */
package com.norvenia.stickers_collage.picker;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class PresetsLayoutManager extends LinearLayoutManager {

    private int minItemSize = -1;

    public PresetsLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setMinItemSize(int minItemSize) {
        this.minItemSize = minItemSize;
    }

    @Override
    protected int getExtraLayoutSpace(final RecyclerView.State state) {

        int result = super.getExtraLayoutSpace(state);

        // Values of zero or below, including the default -1, leave the base amount as it is.
        if (minItemSize > 0) {
            result = Math.max(result, minItemSize);
        }

        return result;
    }
}
