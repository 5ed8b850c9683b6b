/*
 * Routes AskDialogFragment button clicks to its AskListener, passing the fragment's arguments.
 */
package com.norvenia.stickers.picker;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

    final AskDialogFragment dialog;

    DialogClickListener(AskDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1, -3 and -2 are DialogInterface.BUTTON_POSITIVE, BUTTON_NEUTRAL and BUTTON_NEGATIVE,
        // mapped to onAccept, onCancel and onSkip; nothing is sent while no listener is set.
        if (which == -1 && this.dialog.listener != null) {
            this.dialog.listener.onAccept(this.dialog.getArguments());
        }
        if (which == -3 && this.dialog.listener != null) {
            this.dialog.listener.onCancel(this.dialog.getArguments());
        }
        if (which == -2 && this.dialog.listener != null) {
            this.dialog.listener.onSkip(this.dialog.getArguments());
        }
    }
}
