/*
 * Seek bar widget for alpha that covers only the upper half of the range, with progress 0..127
 * mapped to alpha 128..255. setAlpha and setColor move the bar without notifying anyone, while
 * user drags go through OpacitySeekBarListener, which sets alpha and calls notifyAlphaChanged.
 */
package com.norvenia.stickers.controls;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.norvenia.stickers.Layouts;
import com.norvenia.stickers.IdRes;

public class OpacityPicker extends FrameLayout {
    public static final String TAG = OpacityPicker.class.getName();

    private SeekBar seekBar;
    int alpha;
    private OpacityListener alphaListener;

    /**
     * Widget that shows options to adjust opacity level
     */
    public OpacityPicker(Context context) {
        super(context);
        inflate(getContext(), Layouts.stckr_opacity_picker, this);
        seekBar = (SeekBar) findViewById(IdRes.seekBar);
        seekBar.setOnSeekBarChangeListener(new OpacitySeekBarListener(this));
    }

    public static int alphaOf(int argbColor) {
        // The unsigned shift keeps the result in 0..255 even when the top bit makes the int
        // negative.
        return argbColor >>> 24;
    }

    public static int withAlpha(int argbColor, int newAlpha) {
        int alphaMask = newAlpha << 24;
        // Keeps the RGB bits and ANDs the alpha byte with newAlpha: 0xFF123456 with 0x80 gives
        // 0x80123456.
        return argbColor & (alphaMask | 0xffffff);
    }

    public void setOnColorChangeListener(OpacityListener listener) {
        alphaListener = listener;
    }

    final void notifyAlphaChanged() {
        if (alphaListener != null) {
            alphaListener.onOpacityChanged(alpha);
        }
    }

    static int progressToAlpha(int step) {
        // Example: step 72 gives alpha 200; results are clamped to 128..255.
        int pct = step + 128;
        if (pct < 128) {
            return 128;
        }
        if  (pct > 255) {
            return 255;
        }
        return pct;
    }

    private static int alphaToProgress(int alpha) {
        // Inverse of progressToAlpha, clamped to 0..127, so alpha 100 shows as progress 0 and
        // reads back as 128.
        int result = alpha - 128;
        if (result < 0) {
            result = 0;
        } else if (result > 127) {
            result = 127;
        }
        return result;
    }

    public void setAlpha(int newAlpha) {
        alpha = newAlpha;
        seekBar.setProgress(alphaToProgress(alpha));
    }

    public void setColor(int argbColor) {
        alpha = alphaOf(argbColor);
        seekBar.setProgress(alphaToProgress(alpha));
    }
}
