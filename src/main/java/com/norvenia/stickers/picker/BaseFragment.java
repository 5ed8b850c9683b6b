/*
 * Fragment base that records whether it is paused, and whether it can take user action.
 */
package com.norvenia.stickers.picker;

import android.support.v4.app.Fragment;

/** Base of the library's and the app's fragments: tracks the paused state. */
public class BaseFragment extends Fragment {
    private boolean paused = false;

    public boolean isPaused() {
        return paused;
    }

    /** True while the fragment takes no user action: paused, detached or being removed. */
    public boolean isBusy() {
        return paused || !isAdded() || isRemoving();
    }

    @Override
    public void onPause() {
        // Set before super.onPause and cleared only after super.onResume, so isPaused is true
        // throughout both calls.
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }
}
