package com.norvenia.stickers_collage;

import com.norvenia.stickers.utils.AppUtils;

class EditorDeferredReload implements Runnable {
    final SimpleEditorActivity activity;

    EditorDeferredReload(SimpleEditorActivity activity) {
        this.activity = activity;
    }

    /**
     * Reloads the editor only when AppUtils.getTargetCount returns false.
     */
    @Override
    public void run() {
        if (!AppUtils.getTargetCount(activity)) {
            SimpleEditorActivity.reloadEditor(activity);
        }
    }
}
