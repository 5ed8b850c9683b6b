/*
 * Wraps an optional drawer behind one interface: forView gives a TwoPaneLayout a
 * TwoPaneDrawerController, and any other view, null included, a NoOpDrawerController that reports
 * closed and ignores calls.
 */
package com.norvenia.stickers.picker;

import android.app.Activity;
import android.view.View;

import com.android.mail.ui.TwoPaneLayout;

abstract class DrawerController {
    abstract void close();

    abstract boolean isOpen();

    abstract void onAttach(Activity activity);

    abstract void setSlideListener(DrawerSlideCallback callback);

    public static DrawerController forView(View view) {
        if (view instanceof TwoPaneLayout) {
            return new TwoPaneDrawerController((TwoPaneLayout) view);
        }
        return new NoOpDrawerController();
    }
}
