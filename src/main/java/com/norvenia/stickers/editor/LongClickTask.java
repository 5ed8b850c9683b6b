/*
 * Delayed half of a long click: if the menu buttons are still showing, hides them and fires the
 * plus control's long click.
 */
package com.norvenia.stickers.editor;

class LongClickTask implements Runnable{
    final PlusMenuController menu;

    LongClickTask(PlusMenuController menu) {
        this.menu = menu;
    }

    public void run() {
        if (menu.areButtonsVisible()) {
            menu.hideButtons();
            menu.plusControl.performLongClick();
        }
    }
}
