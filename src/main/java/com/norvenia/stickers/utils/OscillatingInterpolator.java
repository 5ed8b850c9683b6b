/*
 * Maps progress t to -|sin(π(t+1)²)|·(1−t), a damped oscillation that is 0 at t=0 and t=1.
 */
package com.norvenia.stickers.utils;

import android.view.animation.Interpolator;

public class OscillatingInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        return -(float)Math.abs(Math.sin((float) Math.PI * (t + 1) * (t + 1)) * (1 - t));
    }
}
