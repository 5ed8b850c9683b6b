/*
 * On any dismissal of the ratio popup, restores the preview's unselected look through
 * unhighlightPreview, which also reports visibility false.
 */
package com.norvenia.stickers_collage.controls;

import android.widget.PopupWindow;

class RatioDismissListener implements PopupWindow.OnDismissListener {
    final RatioPicker picker;

    RatioDismissListener(RatioPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onDismiss() {
        picker.unhighlightPreview();
    }
}
