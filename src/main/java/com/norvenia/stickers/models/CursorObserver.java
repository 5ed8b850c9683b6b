/*
 * Passes cursor notifications on to a CursorRecyclerAdapter. It sets the adapter's package-visible
 * cursorValid flag and then asks the RecyclerView to rebind, so item count and binding follow the
 * cursor's state.
 */
package com.norvenia.stickers.models;

import android.database.DataSetObserver;

class CursorObserver
extends DataSetObserver {

    final CursorRecyclerAdapter owner;

    CursorObserver(CursorRecyclerAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        this.owner.cursorValid = true;
        this.owner.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        this.owner.cursorValid = false;
        this.owner.notifyDataSetChanged();
    }
}
