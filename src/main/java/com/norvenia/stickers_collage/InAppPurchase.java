/*
 * Passes the activity, product id and billing helper unchanged to
 * InAppNotifier.notifyInAppListener and adds no logic of its own.
 */
package com.norvenia.stickers_collage;

import android.app.Activity;

import com.norvenia.stickers_collage.inapp.BillingWrapper;

/**
 * Starts the store's purchase flow for a product through the screen's billing helper.
 */
class InAppPurchase {

    static void buy(Activity activity, String sku, BillingWrapper billing) {
        InAppNotifier.notifyInAppListener(activity, sku, billing);
    }
}
