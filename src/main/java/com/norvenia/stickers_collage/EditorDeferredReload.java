/*
 * Runnable that ends the editor: when run it calls SimpleEditorActivity.finishEditor on the held
 * activity, and does nothing once AppUtils reports that activity dead.
 */
package com.norvenia.stickers_collage;

import com.norvenia.stickers.utils.AppUtils;

class EditorDeferredReload implements Runnable {
    final SimpleEditorActivity activity;

    EditorDeferredReload(SimpleEditorActivity activity) {
        this.activity = activity;
    }

    /**
     * Leaves the editor unless the activity is already gone.
     */
    @Override
    public void run() {
        if (!AppUtils.isActivityDead(activity)) {
            SimpleEditorActivity.finishEditor(activity);
        }
    }
}
