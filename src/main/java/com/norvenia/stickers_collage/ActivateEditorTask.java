/*
 * Delayed job that triggers the plus menu's long click for one activity task, unless the fragment
 * is dead, a non-collage edit panel is open or there is no editor helper.
 */
package com.norvenia.stickers_collage;

import com.norvenia.stickers.editor.PlusMenuController;
import com.norvenia.stickers.utils.AppUtils;

class ActivateEditorTask implements Runnable {

    final SimpleEditorFragment host;
    final int taskId;

    ActivateEditorTask(SimpleEditorFragment host, int taskId) {
        this.host = host;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        if (AppUtils.isFragmentDead(host) || host.isSimplePanelShown()
                || host.editorHelper == null) {
            return;
        }

        PlusMenuController plusMenuController = host.editorHelper.getPlusMenu();
        if (plusMenuController != null) {
            plusMenuController.scheduleLongClick();
            // The id is stored only after scheduling, so a skipped run lets a later view in the
            // same task try again.
            SimpleEditorFragment.editorTaskId = taskId;
        }
    }
}
