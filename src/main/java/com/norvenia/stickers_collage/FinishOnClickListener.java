/*
 * Dialog button listener that finishes the given result activity only when built with
 * finishOnClick set; otherwise the click leaves the activity open.
 */
package com.norvenia.stickers_collage;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

    final AbsResultActivity activity;
    final boolean finishOnClick;

    FinishOnClickListener(AbsResultActivity activity, boolean finishOnClick) {
        this.activity = activity;
        this.finishOnClick = finishOnClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (finishOnClick) {
            activity.finish();
        }
    }
}
