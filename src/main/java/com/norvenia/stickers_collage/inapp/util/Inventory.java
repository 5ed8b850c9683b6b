/*
 * Two maps keyed by product id. Code in this package fills them through the package-private add
 * methods, and anyone can read them through the public getters.
 */
package com.norvenia.stickers_collage.inapp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * What a store query returned: product listings and the purchases the user owns, by product id.
 */
public class Inventory {
    private final Map<String, SkuDetails> details = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasDetails(String productId) {
        return details.containsKey(productId);
    }

    public SkuDetails getDetails(String productId) {
        return details.get(productId);
    }

    public boolean hasPurchase(String productId) {
        return purchases.containsKey(productId);
    }

    public Purchase getPurchase(String productId) {
        // Returns null when nothing is stored for the id.
        return purchases.get(productId);
    }

    void addDetails(SkuDetails d) {
        // A second entry with the same product id replaces the first; addPurchase does the same.
        details.put(d.getProductId(), d);
    }

    void addPurchase(Purchase p) {
        purchases.put(p.getProductId(), p);
    }
}
