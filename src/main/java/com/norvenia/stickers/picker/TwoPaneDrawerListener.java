/*
 * Passes each TwoPaneLayout slide position unchanged to a DrawerSlideCallback.
 */
package com.norvenia.stickers.picker;

import com.android.mail.ui.TwoPaneLayout;

class TwoPaneDrawerListener implements TwoPaneLayout.DrawerListener {

    final TwoPaneDrawerController controller;
    final DrawerSlideCallback callback;

    TwoPaneDrawerListener(TwoPaneDrawerController controller, DrawerSlideCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onDrawerSlide(float pos) {
        // The callback is not checked for null, so setSlideListener must be given a non-null one.
        this.callback.onSlide(pos);
    }
}
