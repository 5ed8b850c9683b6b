/*
 * Reopens the ratio popup when onRestoreInstanceState posts it.
 */
package com.norvenia.stickers_collage.controls;

class ShowRatioPickerRunnable implements Runnable {
    final RatioPicker picker;

    ShowRatioPickerRunnable(RatioPicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        picker.showPopup();
    }
}
