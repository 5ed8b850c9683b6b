/*
 * Posted to the UI thread by ClipPreloader; it shows the first-run toast through
 * AppUtils.showThrottledToast, using the preloader's activity.
 */
package com.norvenia.stickers_collage.utils;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.utils.AppUtils;

class FirstRunToastRunnable implements Runnable {

    final ClipPreloader preloader;

    FirstRunToastRunnable(ClipPreloader preloader) {
        this.preloader = preloader;
    }

    @Override
    public void run() {
        AppUtils.showThrottledToast(preloader.activity, R.string.appturbo_first_run_toast, 1);
    }
}
