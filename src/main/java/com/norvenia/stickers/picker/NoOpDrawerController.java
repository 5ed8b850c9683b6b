/*
 * Drawer controller for views that are not a TwoPaneLayout: every call is ignored and the drawer
 * is always reported closed.
 */
package com.norvenia.stickers.picker;

import android.app.Activity;

class NoOpDrawerController extends DrawerController {

    public NoOpDrawerController() {
        super();
    }

    void onAttach(Activity activity) {
    }

    void setSlideListener(DrawerSlideCallback callback) {
    }

    boolean isOpen() {
        return false;
    }

    void close() {
    }
}
