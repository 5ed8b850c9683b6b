/*
 * Cancels EditTextDialogFragment, notifying its listener, when the EditTextBackEvent field reports
 * a back event.
 */
package com.norvenia.stickers.picker;

import com.norvenia.stickers.view.OnImeBackListener;

class ImeBackListener implements OnImeBackListener {

    final EditTextDialogFragment dialog;

    ImeBackListener(EditTextDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onBack() {
        this.dialog.cancel();
    }
}
