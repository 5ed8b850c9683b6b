/*
 * Adds lifecycle bookkeeping to AppCompatActivity: a paused flag kept in step with pause and
 * resume, a finishing-or-destroyed check, and analytics start and stop reports. Subclasses
 * override getContentAnchor to supply a snackbar view.
 */
package com.norvenia.stickers.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norvenia.stickers.utils.Analytics;
import com.norvenia.stickers.utils.AppUtils;

/**
 * Base of the library's and the app's screens: tracks the paused state, tells whether the activity
 * is going away, and reports start/stop to analytics.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set before super.onPause and cleared after super.onResume, so it reads true across the whole
     * transition.
     */
    private boolean paused = false;

    protected boolean isPaused() {
        return paused;
    }

    /** True once the activity is finishing or destroyed (isDestroyed exists only from API 17). */
    public boolean isDestroyed2() {
        return isFinishing() || (AppUtils.isAtLeastApi17() && isDestroyed());
    }

    /** The view a snackbar is shown in; none by default. */
    protected View getContentAnchor() {
        return null;
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        // Reported before super.onStop, mirroring the start report, which comes after
        // super.onStart.
        Analytics.onActivityStop(this);
        super.onStop();
    }
}
