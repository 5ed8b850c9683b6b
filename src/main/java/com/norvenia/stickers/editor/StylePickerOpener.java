/*
 * Posted with a delay, so it first checks that the panel's fragment is still alive. It then
 * simulates a click on the style button, which lets that button's own click handling decide what
 * opens.
 */
package com.norvenia.stickers.editor;

import com.norvenia.stickers.IdRes;
import com.norvenia.stickers.utils.AppUtils;

/** Opens the style picker by clicking its button. */
class StylePickerOpener implements Runnable {
    final TextEditCallback listener;

    StylePickerOpener(TextEditCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (AppUtils.isFragmentDead(listener.panel)) return;
        listener.panel.panelView.findViewById(IdRes.style).performClick();
    }
}
