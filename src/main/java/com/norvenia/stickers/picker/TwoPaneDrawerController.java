/*
 * DrawerController backed by a TwoPaneLayout: open state, closing and slide events go to the
 * layout, and attaching to an activity closes the drawer.
 */
package com.norvenia.stickers.picker;

import android.app.Activity;

import com.android.mail.ui.TwoPaneLayout;

class TwoPaneDrawerController extends DrawerController {

    private TwoPaneLayout drawer;

    public TwoPaneDrawerController(TwoPaneLayout drawer) {
        super();
        this.drawer = drawer;
    }

    void onAttach(Activity activity) {
        this.drawer.closeDrawer();
    }

    /**
     * Wraps the callback in TwoPaneDrawerListener so the layout's slide positions reach it.
     */
    void setSlideListener(DrawerSlideCallback callback) {
        this.drawer.setDrawerListener(new TwoPaneDrawerListener(this, callback));
    }

    boolean isOpen() {
        return this.drawer.isDrawerOpen();
    }

    void close() {
        this.drawer.closeDrawer();
    }
}
