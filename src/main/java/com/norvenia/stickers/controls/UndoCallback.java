/*
 * Callback for one undoable action, carrying a Bundle that UndoManager may save.
 */
package com.norvenia.stickers.controls;

import android.os.Bundle;

public abstract class UndoCallback {

    Bundle savedState;

    public UndoCallback(Bundle savedState) {
        this.savedState = savedState;
    }

    public abstract void onUndo();

    /**
     * Does nothing by default. UndoManager calls it when a pending undo is dismissed without being
     * used.
     */
    public void onDismiss() {

    }
}
