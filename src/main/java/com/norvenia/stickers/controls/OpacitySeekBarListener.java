/*
 * Passes user drags on the opacity seek bar into the picker's package-private alpha field and then
 * to its listener.
 */
package com.norvenia.stickers.controls;

import android.widget.SeekBar;

class OpacitySeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final OpacityPicker picker;

    OpacitySeekBarListener(OpacityPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls arrive with fromUser false and are skipped, so setAlpha
        // and setColor are not echoed back to the listener.
        if (fromUser) {
            // map the progress onto the upper half of the alpha range
            picker.alpha = OpacityPicker.progressToAlpha(progress);
            picker.notifyAlphaChanged();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
