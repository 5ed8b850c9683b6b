/*
 * Makes the editor's collage pick up its loader again: it looks up the fragment in content_frame
 * and, only when that is a SimpleEditorFragment with a collage view, detaches and reattaches that
 * fragment's own loader. Any other fragment, or none, changes nothing.
 */
package com.norvenia.stickers_collage;

import android.support.v4.app.Fragment;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.utils.Callback;

class EditorReloadCallback implements Callback {

        final SimpleEditorActivity activity;
        EditorReloadCallback(SimpleEditorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call() {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (fragment instanceof SimpleEditorFragment && ((SimpleEditorFragment) fragment).collageView != null) {
                CollageView collageView = ((SimpleEditorFragment) fragment).collageView;
                // Setting null first makes the next call a change from null rather than a repeat
                // of the loader already set.
                collageView.setImageLoader(null);
                collageView.setImageLoader(((SimpleEditorFragment) fragment).imageLoader);
            }
        }
    }
