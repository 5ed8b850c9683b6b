/*
 * Runnable kept as BillingWrapper.pendingAction that re-calls queryInventory once setup succeeds.
 */
package com.norvenia.stickers_collage.inapp;

class InventoryRetry implements Runnable {
    final BillingWrapper wrapper;

    InventoryRetry(BillingWrapper w) {
        wrapper = w;
    }

    @Override
    public void run() {
        wrapper.queryInventory();
    }
}
