/*
 * Body of the thread started by queryInventory. It reads the product ids from InAppSource and
 * queries the wrapper's helper for them. It then passes the result to syncProducts. Any Throwable
 * is only printed, so a failed query leaves the cache unchanged.
 */
package com.norvenia.stickers_collage.inapp;

import com.norvenia.stickers_collage.cache.InAppSource;

import java.util.List;

class InventoryTask implements Runnable {

    final BillingWrapper wrapper;

    InventoryTask(BillingWrapper w) {
        wrapper = w;
    }

    @Override
    public void run() {
        try {
            InAppSource source = new InAppSource(wrapper.activity);
            List<String> productIds = source.getProductIds();
            source.syncProducts(wrapper.helper.queryInventory(true, productIds));
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
