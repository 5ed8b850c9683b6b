/*
 * Forwards a menu button click to the controller's shared click listener, then collapses the menu
 * buttons.
 */
package com.norvenia.stickers.editor;

import android.view.View;

class PlusMenuClickListener implements View.OnClickListener{

    final PlusMenuController menu;

    PlusMenuClickListener(PlusMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.clickListener.onClick(v);
        menu.hideButtons();
    }
}
