/*
 * Offers one undo at a time through a long Snackbar on the container view. show dismisses any
 * pending offer, calling its onDismiss, before storing the new callback. The click listener runs
 * onUndo and clears the callback, so a later dismissal skips onDismiss. While an offer is recent,
 * saveState can put the callback's Bundle into the outgoing state, and getSavedState reads it
 * back.
 */
package com.norvenia.stickers.controls;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.norvenia.stickers.ColorRes;
import com.norvenia.stickers.StringRes;

/*
* Shows and hides undo actions.
*/
public final class UndoManager {

    private View container;
    private Snackbar snackbar;
    UndoCallback undoCallback;
    private UndoClickListener clickListener;
    /**
     * Time the current snackbar was shown; saveState measures its 4 second window from here.
     */
    private long showTime;

    public UndoManager(View container) {
        if (container == null) {
            throw new IllegalArgumentException("container must not be null.");
        }

        clickListener = new UndoClickListener(this);
        this.container = container;
    }

    /**
     * Returns null when there is no bundle or no undo state was saved.
     */
    public static Bundle getSavedState(Bundle bundle) {
        return bundle != null && bundle.containsKey("UndoSavedState") ? bundle.getBundle("UndoSavedState") : null;
    }

    public void dismissWithoutUndo() {
        if (undoCallback != null) {
            undoCallback.onDismiss();
        }

        clearCallback();
        dismiss();
    }

    /**
     * A null callback still builds a snackbar, but it is never shown.
     */
    public void show(String text, UndoCallback callback) {
        dismissWithoutUndo();

        snackbar = Snackbar.make(container,
                container.getResources().getString(StringRes.undo_cap, text),
                Snackbar.LENGTH_LONG)
                        .setAction(StringRes.undo, clickListener)
                        .setActionTextColor(container.getResources().getColor(ColorRes.stckr_accent));

        undoCallback = callback;

        if (undoCallback != null) {
            showTime = System.currentTimeMillis();
            snackbar.show();
        }
    }

    public void clearCallback() {
        undoCallback = null;
    }

    /**
     * Saves only within 4000 ms of show, and only when the callback has state to keep.
     */
    public void saveState(Bundle outState) {
        if (undoCallback != null && undoCallback.savedState != null &&
                System.currentTimeMillis() - showTime < 4000L) {
            outState.putBundle("UndoSavedState", undoCallback.savedState);
        }
    }

    public void dismiss() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }
}
