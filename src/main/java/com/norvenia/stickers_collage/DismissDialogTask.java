/*
 * Posted job that restarts the spinner drawable, unless the activity is reported dead by the time
 * the job runs.
 */
package com.norvenia.stickers_collage;

import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers_collage.view.TileSpinnerDrawable;

class DismissDialogTask implements Runnable {

    final AllInOneChooseActivity activity;
    final TileSpinnerDrawable callback;

    DismissDialogTask(AllInOneChooseActivity activity, TileSpinnerDrawable callback) {
        this.activity = activity;
        this.callback = callback;
    }


    @Override
    public void run() {
        if (AppUtils.isActivityDead(activity)) return;
        callback.restart();
    }
}
