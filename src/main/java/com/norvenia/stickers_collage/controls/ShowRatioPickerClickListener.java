/*
 * Opens the ratio popup when the preview button is tapped; init attaches it to the preview view.
 */
package com.norvenia.stickers_collage.controls;

import android.view.View;

class ShowRatioPickerClickListener implements View.OnClickListener {
    final RatioPicker picker;

    ShowRatioPickerClickListener(RatioPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.showPopup();
    }
}
