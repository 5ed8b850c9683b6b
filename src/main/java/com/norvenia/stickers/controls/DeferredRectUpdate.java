/*
 * Holds an owner, a view and a rect, and passes the view and rect to the owner's onBoundsChanged
 * whenever run() is called, on whatever thread runs it.
 */
package com.norvenia.stickers.controls;

import android.graphics.RectF;
import android.view.View;

class DeferredRectUpdate implements Runnable {

    final FabAnchorPositioner owner;
    final View view;
    final RectF rect;

    DeferredRectUpdate(FabAnchorPositioner owner, View view, RectF rect) {
        this.owner = owner;
        this.view = view;
        this.rect = rect;
    }

    @Override
    public void run() {
        owner.onBoundsChanged(view, rect);
    }
}
