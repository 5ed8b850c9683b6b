/*
 * A Runnable that resets the zoom of the given image view when it runs, or does nothing if
 * AppUtils reports the text panel's fragment dead by then.
 */
package com.norvenia.stickers.editor;

import com.norvenia.stickers.controls.StickersImageView;
import com.norvenia.stickers.utils.AppUtils;

class DeferredViewInvalidate implements Runnable {
    final TextEditPanel panel;
    final StickersImageView view;

    DeferredViewInvalidate(TextEditPanel panel, StickersImageView view) {
        this.panel = panel;
        this.view = view;
    }

    @Override
    public void run() {
        if (AppUtils.isFragmentDead(panel)) return;
        view.resetZoom();
    }
}
