package com.norvenia.stickers_collage.inapp.util;

/**
 * Listener that notifies when a purchase operation completes.
 */
public interface OnPurchaseFinishedListener {
    /**
     * Called to notify that an in-app purchase finished.
     *
     * @param result  The result of the purchase.
     * @param info    The purchase information
     */
    void onPurchaseFinished(BillingResult result, Purchase info);
}
