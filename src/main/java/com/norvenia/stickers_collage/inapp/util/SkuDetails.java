/*
 * Parses one store listing from JSON text: a missing productId reads as an empty string, a missing
 * price reads as null, and malformed text makes the constructor throw JSONException.
 */
package com.norvenia.stickers_collage.inapp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's store listing: its id and its formatted price.
 */
public class SkuDetails {
    private final String productId;
    private final String price;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        price = o.optString("price", null);
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }
}
