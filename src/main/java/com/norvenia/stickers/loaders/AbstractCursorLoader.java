package com.norvenia.stickers.loaders;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Base for loaders that produce a Cursor from argument. It keeps the current cursor, closes
 * cursors it replaces or discards, and registers observer on every loaded cursor.
 */
public abstract class AbstractCursorLoader<T> extends AsyncTaskLoader {

    protected final ForceLoadContentObserver observer;
    protected Cursor cursor;
    protected final T argument;

    public AbstractCursorLoader(Context context, T argument) {
        super(context);
        this.argument = argument;
        this.observer = new ForceLoadContentObserver();
    }

    public Cursor loadCursor() {
        // queryCursor may return null. In that case no observer is registered and null is
        // delivered.
        Cursor cursor = queryCursor(argument);
        if (cursor != null) {
            cursor.getCount(); // Ensure the cursor window is filled
            registerObserver(cursor, observer);
        }
        return cursor;
    }

    public void deliverCursor(Cursor cursor) {
        if (isReset()) {
            // An async query came in while the loader is stopped
            if (cursor != null) {
                cursor.unregisterContentObserver(observer);
                cursor.close();
            }
            return;
        }
        // The old cursor is closed only after the new one is handed on. It is never closed when
        // the same cursor is delivered again, as onStartLoading() does.
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;

        if (isStarted()) {
            super.deliverResult(cursor);
        }

        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.unregisterContentObserver(observer);
            oldCursor.close();
        }
    }

    void registerObserver(Cursor cursor, ContentObserver observer) {
        cursor.registerContentObserver(this.observer);
    }

    @Override
    public void onCanceled(Object data) {
        closeCursor((Cursor) data);
    }

    public void closeCursor(Cursor cursor) {
        // Null and already-closed cursors are ignored, so repeated calls have no effect.
        if (cursor != null && !cursor.isClosed()) {
            cursor.unregisterContentObserver(observer);
            cursor.close();
        }
    }

    @Override
    public void deliverResult(Object data) {
        deliverCursor((Cursor) data);
    }

    public abstract Cursor queryCursor(T argument);

    @Override
    public Object loadInBackground() {
        return loadCursor();
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverCursor(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        if (cursor != null && !cursor.isClosed()) {
            // Unregisters before closing, in the same order as elsewhere in this class.
            cursor.unregisterContentObserver(observer);
            cursor.close();
        }
        // Cleared so the next onStartLoading() starts a fresh load.
        cursor = null;
    }
}
