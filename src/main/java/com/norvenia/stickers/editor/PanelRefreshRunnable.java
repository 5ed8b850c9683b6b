package com.norvenia.stickers.editor;

import com.norvenia.stickers.utils.AppUtils2;

class PanelRefreshRunnable implements Runnable {
    final TextEditPanel panel;

    PanelRefreshRunnable(TextEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // Posted work can outlive the fragment; skip it once the fragment is dead.
        if (AppUtils2.isFragmentDead(panel)) return;
        panel.scrollAboveKeyboard();
    }
}
