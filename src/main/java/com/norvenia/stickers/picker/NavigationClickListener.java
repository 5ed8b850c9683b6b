/*
 * Toolbar navigation click in EditTextDialogFragment: cancels the edit and notifies the listener's
 * onCancel.
 */
package com.norvenia.stickers.picker;

import android.view.View;

class NavigationClickListener implements View.OnClickListener {

    final EditTextDialogFragment dialog;

    NavigationClickListener(EditTextDialogFragment dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.cancel();
    }
}
