/*
 * Routes taps on the ratio popup's close, portrait and landscape buttons. It keeps the popup's
 * content view so updateSelection can swap those buttons' icons.
 */
package com.norvenia.stickers_collage.controls;

import android.view.View;

import com.norvenia.photo_collada.R;

class RatioOptionsClickListener implements View.OnClickListener {
    final RatioPicker picker;
    final View view;

    RatioOptionsClickListener(RatioPicker picker, View view) {
        this.picker = picker;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == android.R.id.closeButton) {
            picker.popup.dismiss();
        } else if (v.getId() == R.id.ic_portrait) {
            // Index 0 goes with the portrait icon and 1 with the landscape icon, the same pairing
            // updateSelection uses when it marks an icon as pressed.
            picker.updateSelection(view, picker.ratioList, 0);
        } else if (v.getId() == R.id.ic_landscape) {
            picker.updateSelection(view, picker.ratioList, 1);
        }
    }
}
