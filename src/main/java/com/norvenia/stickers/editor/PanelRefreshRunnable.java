/*
 * A Runnable that scrolls the text edit panel above the keyboard, unless the panel's fragment has
 * died before it runs.
 */
package com.norvenia.stickers.editor;

import com.norvenia.stickers.utils.AppUtils;

class PanelRefreshRunnable implements Runnable {
    final TextEditPanel panel;

    PanelRefreshRunnable(TextEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (AppUtils.isFragmentDead(panel)) return;
        panel.scrollAboveKeyboard();
    }
}
