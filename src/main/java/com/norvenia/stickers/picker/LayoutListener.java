/*
 * Global layout listener that copies the height of a watched view onto EditTextDialogFragment's
 * toolbar, as both layout height and minimum height.
 */
package com.norvenia.stickers.picker;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private int lastHeight;
    final EditTextDialogFragment dialog;
    final View view;

    LayoutListener(EditTextDialogFragment dialog, View view) {
        this.dialog = dialog;
        this.view = view;
        this.lastHeight = -1;
    }

    public void onGlobalLayout() {
        int height = this.view.getHeight();
        // lastHeight starts at -1 so the first positive height is applied; zero heights and
        // unchanged heights are skipped, which avoids setting layout params again on every layout
        // pass.
        if (height > 0 && this.lastHeight != height) {
            this.lastHeight = height;
            ViewGroup.LayoutParams layoutParams = this.dialog.toolbar.getLayoutParams();
            layoutParams.height = height;
            this.dialog.toolbar.setLayoutParams(layoutParams);
            this.dialog.toolbar.setMinimumHeight(height);
        }
    }
}
