/*
 * Receives the outcome of a purchase flow started by BillingWrapper.handleSku. It does nothing
 * once the wrapper is disposed. A failure either unlocks an already-owned item, stays silent or
 * shows an error dialog. A success is recorded in InAppSource and sent to analytics.
 */
package com.norvenia.stickers_collage.inapp;

import android.util.Log;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.utils.Analytics;
import com.norvenia.stickers_collage.cache.InAppSource;
import com.norvenia.stickers_collage.inapp.util.BillingResult;
import com.norvenia.stickers_collage.inapp.util.OnPurchaseFinishedListener;
import com.norvenia.stickers_collage.inapp.util.Purchase;
import com.norvenia.stickers_collage.utils.AnalyticsTracker;

class PurchaseResultListener implements OnPurchaseFinishedListener {
    private static final String TAG = "BillingWrapper";

    final BillingWrapper wrapper;

    PurchaseResultListener(BillingWrapper w) {
        wrapper = w;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
        // if we were disposed of in the meantime, quit.
        if (wrapper.helper == null) {
            return;
        }

        if (result.isFailure()) {
            // Response 7 is already-owned. The SKU comes from the static lastSku set by handleSku,
            // not from purchase, and a fake purchase is stored for it. Re-querying the inventory
            // then syncs the cache with the store's view.
            if (result.getResponse() == 7) {
                Log.d(TAG, "Purchase failed ITEM_ALREADY_OWNED, but unlock item: " + purchase);
                Analytics.trackEvent(wrapper.activity, "item_already_owned");
                new InAppSource(wrapper.activity).addFakePurchase(BillingWrapper.lastSku);
                wrapper.queryInventory();
                return;
            }

            if (result.getResponse() == -1005) {
                // no error message for response -1005
                return;
            }

            // Any other failure formats the whole result into the localised purchase-error
            // message.
            wrapper.showError(wrapper.activity.getString(R.string.inapp_error_purchasing, result));

            return;
        }

        if (!wrapper.verifyPurchase(purchase)) {
            wrapper.showError("Error purchasing. Authenticity verification failed.");
            return;
        }

        Log.d(TAG, "Purchase successful: " + purchase);

        // The purchase is stored before tracking, so the unlock does not depend on analytics.
        new InAppSource(wrapper.activity).addPurchase(purchase);

        AnalyticsTracker.instance.trackPerformPurchase(wrapper.activity, purchase.getProductId());
    }
}
