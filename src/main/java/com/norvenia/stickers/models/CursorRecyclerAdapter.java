/*
 * Feeds RecyclerView rows from a database Cursor whose rows carry an _id column. Subclasses
 * implement bindView, and onBindViewHolder moves the cursor to the row first. The cursorValid
 * flag, flipped by a CursorObserver registered on the current cursor, gates the count, item, id
 * and binding calls, so an invalidated cursor shows as an empty list.
 */
package com.norvenia.stickers.models;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder>
extends RecyclerView.Adapter<VH> {
    protected Context context;
    boolean cursorValid;
    private Cursor cursor;
    private DataSetObserver observer;
    private int idColumn;

    public CursorRecyclerAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        this.cursorValid = this.cursor != null;
        // A missing _id column gives -1 here, while swapCursor throws for it instead.
        this.idColumn = (this.cursorValid ? this.cursor.getColumnIndex("_id") : -1);
        this.observer = new CursorObserver(this);
        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(this.observer);
        }
    }

    public Cursor swapCursor(Cursor newCursor) {
        // Swapping in the same cursor does nothing and returns null, not that cursor.
        if (newCursor == this.cursor) {
            return null;
        }
        // The old cursor is unregistered and handed back but not closed, so closing it is up to
        // the caller.
        Cursor oldCursor = this.cursor;
        if ((oldCursor != null) && (this.observer != null)) {
            oldCursor.unregisterDataSetObserver(this.observer);
        }
        this.cursor = newCursor;
        if (this.cursor != null) {
            if (this.observer != null) {
                this.cursor.registerDataSetObserver(this.observer);
            }
            this.idColumn = newCursor.getColumnIndexOrThrow("_id");
            this.cursorValid = true;
            notifyDataSetChanged();
        } else {
            this.idColumn = -1;
            this.cursorValid = false;
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    public Object getItem(int position) {
        if ((this.cursorValid) && (this.cursor != null)) {
            // Returns the shared cursor itself, positioned at the row, so any later move by any
            // caller changes what it points at.
            this.cursor.moveToPosition(position);
            return this.cursor;
        }
        return null;
    }

    public abstract void bindView(VH holder, Cursor cursor);

    @Override
    public int getItemCount() {
        if ((this.cursorValid) && (this.cursor != null)) {
            return this.cursor.getCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // A row the cursor cannot reach reports id 0.
        if ((this.cursorValid) && (this.cursor != null) && (this.cursor.moveToPosition(position))) {
            return this.cursor.getLong(this.idColumn);
        }
        return 0L;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (this.cursorValid) {
            if (!this.cursor.moveToPosition(position)) {
                throw new IllegalStateException("couldn't move cursor to position " + position);
            }
            bindView(holder, this.cursor);
            return;
        }
        throw new IllegalStateException("this should only be called when the cursor is valid");
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Stable ids are always turned on whatever value is passed, so row identity comes from the
        // _id values.
        super.setHasStableIds(true);
    }
}
