/*
 * Toolbar menu handler of EditTextDialogFragment: the apply item submits the text.
 */
package com.norvenia.stickers.picker;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norvenia.stickers.IdRes;

class MenuItemListener implements Toolbar.OnMenuItemClickListener {

    final EditTextDialogFragment dialog;

    MenuItemListener(EditTextDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item != null && item.getItemId() == IdRes.button_apply) {
            this.dialog.submit();
        }
        // Returns false even after submitting, so the click counts as not consumed; other items do
        // nothing.
        return false;
    }
}
