/*
 * Pre-draw check on the album tab's label. The first time the text wraps past one line, it sets
 * the size to 12sp and unregisters itself.
 */
package com.norvenia.stickers_collage.picker;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class TabTextShrinker implements ViewTreeObserver.OnPreDrawListener {
    final ImagePickerFragment owner;
    boolean shrunk;
    final TextView tabTextView;

    TabTextShrinker(ImagePickerFragment owner, TextView tabTextView) {
        this.owner = owner;
        this.tabTextView = tabTextView;
        this.shrunk = false;
    }

    @Override
    public boolean onPreDraw() {
        if (tabTextView.getLineCount() > 1 && !shrunk) {
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            shrunk = true;
            // we found a TextView that needed fixing, so we can stop checking now
            try {
                // removeOnPreDrawListener throws if this observer is no longer alive, so any
                // failure is caught and printed.
                tabTextView.getViewTreeObserver().removeOnPreDrawListener(this);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Always returns true, so drawing is never cancelled; the size change requests a new
        // layout by itself.
        return true;
    }
}
