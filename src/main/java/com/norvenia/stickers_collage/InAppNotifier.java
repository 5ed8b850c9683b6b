/*
 * Forwards a SKU to the given listener's handleSku and does nothing when the listener is null.
 */
package com.norvenia.stickers_collage;

import android.content.Context;

import com.norvenia.stickers_collage.inapp.InAppListener;

public class InAppNotifier {

    public static void notifyInAppListener(Context context, String sku, InAppListener listener) {
        if (listener == null) {
            return;
        }

        listener.handleSku(sku);
    }

}
