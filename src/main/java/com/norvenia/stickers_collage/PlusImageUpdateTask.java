/*
 * Delayed job that resets the plus control to its main image; it does nothing once the fragment is
 * dead or when the editor helper or its plus control is absent.
 */
package com.norvenia.stickers_collage;

import com.norvenia.stickers.editor.PlusControl;
import com.norvenia.stickers.utils.AppUtils;

class PlusImageUpdateTask implements Runnable{

    final SimpleEditorFragment host;

    PlusImageUpdateTask(SimpleEditorFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        if(AppUtils.isFragmentDead(host) || host.editorHelper == null) {
            return;
        }

        PlusControl plusControl = host.editorHelper.getPlusControl();
        if(plusControl != null) {
            plusControl.setMainPlusImage();
        }
    }
}
