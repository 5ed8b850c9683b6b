/*
 * On each change notification, makes the panel refresh through onBackgroundChanged with its
 * current collage view. Delivery runs on the handler passed in.
 */
package com.norvenia.stickers_collage.editor;

import android.database.ContentObserver;
import android.os.Handler;

class ContentChangeObserver extends ContentObserver {

    final ComplexAdjustPanel panel;

    ContentChangeObserver(ComplexAdjustPanel panel, Handler handler) {
        super(handler);
        this.panel = panel;
    }

    @Override
    public void onChange(final boolean selfChange) {
        super.onChange(selfChange);

        panel.onBackgroundChanged(panel.getCollageView());
    }
}
