/*
 * Unlike Google's AdView, nothing is fetched or drawn; lifecycle calls only record their name for
 * testState.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * STAND-IN for Google Mobile Ads' banner view (the ad network can't be had here): a plain empty
 * View that loads nothing. It only remembers the last lifecycle call, for tests
 * ({@link #testState()}).
 */
public class AdView extends View {

    private String state = "new";

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        state = "requested";
    }

    public void pause() {
        state = "paused";
    }

    public void resume() {
        state = "resumed";
    }

    public void destroy() {
        state = "destroyed";
    }

    /** Test hook: "new", "requested", "paused", "resumed" or "destroyed". */
    public String testState() {
        return state;
    }
}
