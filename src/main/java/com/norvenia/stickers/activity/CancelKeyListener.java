/*
 * Handles the back key on a dialog shown by SticksCollection: it clears the collection's
 * loaderArgs, cancels and destroys loader 1003, then calls dismissProgress.
 */
package com.norvenia.stickers.activity;

import android.content.DialogInterface;
import android.support.v4.content.Loader;
import android.support.v4.content.AsyncTaskLoader;
import android.view.KeyEvent;

class CancelKeyListener implements DialogInterface.OnKeyListener {

    final SticksCollection collection;

    CancelKeyListener(SticksCollection collection) {
        this.collection = collection;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // getLoader returns null when no loader with id 1003 exists; the instanceof check then
            // fails and only the destroy and dismiss steps run.
            Loader loader = this.collection.getSupportLoaderManager().getLoader(1003);
            if (loader instanceof AsyncTaskLoader) {
                this.collection.loaderArgs = null;
                ((AsyncTaskLoader) loader).cancelLoad();
            }
            // Destroyed even when the loader is not an AsyncTaskLoader instance, so no result arrives after
            // the user backs out.
            this.collection.getSupportLoaderManager().destroyLoader(1003);

            this.collection.dismissProgress();
        }
        // Returning false leaves the key unconsumed, so the dialog still applies its own back
        // handling.
        return false;
    }
}
