/*
 * Wraps one purchase record. The constructor keeps the raw JSON and the signature and parses the
 * product id, purchase state and developer payload out of the JSON once; the getters return those
 * stored values. Inventory files purchases under the product id parsed here.
 */
package com.norvenia.stickers_collage.inapp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as the store reports it: the purchase data JSON and its signature.
 */
public class Purchase {
    private final String itemType;
    private final String purchaseData;
    private final String signature;
    private final String productId;
    private final int purchaseState;
    private final String developerPayload;

    public Purchase(String itemType, String purchaseData, String signature) throws JSONException {
        this.itemType = itemType;
        this.purchaseData = purchaseData;
        this.signature = signature;
        // Throws JSONException when purchaseData is not a JSON object. Missing fields do not
        // throw, because optString and optInt fall back to defaults, so a missing purchaseState
        // reads as 0.
        JSONObject json = new JSONObject(purchaseData);
        productId = json.optString("productId");
        purchaseState = json.optInt("purchaseState");
        developerPayload = json.optString("developerPayload");
    }

    public String getProductId() {
        return productId;
    }

    /** 0 = purchased, 1 = cancelled, 2 = refunded. */
    public int getPurchaseState() {
        return purchaseState;
    }

    /** The original purchase data JSON. */
    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    /** The app sends an empty developer payload with every purchase, so it must come back empty. */
    public boolean verifyDeveloperPayload() {
        return "".equals(developerPayload);
    }

    @Override
    public String toString() {
        return "Purchase(" + itemType + "): " + purchaseData;
    }
}
