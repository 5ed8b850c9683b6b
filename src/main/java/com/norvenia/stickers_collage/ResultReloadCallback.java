/*
 * Looks up the fragment in content_frame and, only for a ResultFragment whose collage view exists,
 * sets the view's loader to null and then back to the fragment's loader, so the second call is a
 * change from null rather than a repeat of the same loader.
 */
package com.norvenia.stickers_collage;

import android.support.v4.app.Fragment;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.utils.Callback;

// Reloads the collage images
class ResultReloadCallback implements Callback {
    final ResultActivity activity;
    ResultReloadCallback(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof ResultFragment && ((ResultFragment) fragment).collageView != null) {
            CollageView collageView = ((ResultFragment) fragment).collageView;
            collageView.setImageLoader(null);
            collageView.setImageLoader(((ResultFragment) fragment).imageLoader);
        }
    }
}
