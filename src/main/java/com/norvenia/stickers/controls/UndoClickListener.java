package com.norvenia.stickers.controls;

import android.view.View;

class UndoClickListener implements View.OnClickListener {

    final UndoManager controller;

    UndoClickListener(UndoManager controller) {
        this.controller = controller;
    }

    /**
     * Runs the undo once; clearing the callback keeps dismissWithoutUndo() from also calling onDismiss.
     */
    @Override
    public void onClick(View view) {
        if (controller.undoCallback != null) {
            controller.undoCallback.onUndo();
            controller.clearCallback();
        }
    }
}
