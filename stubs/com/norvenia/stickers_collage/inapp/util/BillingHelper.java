/*
 * No purchase is checked against the public key, unlike the real helper, and the static test
 * answers are shared by every instance until testReset().
 */
package com.norvenia.stickers_collage.inapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the Play Store in-app billing helper (the store's billing service can't be had
 * here). The store's side only: setup succeeds, the inventory lists no prices and owns nothing,
 * and every purchase flow ends cancelled by the user (-1005), so nothing is ever bought.
 * Only a test's own call to the static test hooks below makes it answer otherwise.
 */
public class BillingHelper {

    private static int testResponse = -1005;
    private static final Map<String, String> testPrices = new HashMap<>();
    private static final Set<String> testOwned = new HashSet<>();

    /** Test hook: the next purchase flows end with this response (0 = purchased, 7 = already owned). */
    public static void testAnswerPurchase(int response) {
        testResponse = response;
    }

    /** Test hook: the store lists this product at this price, owned or not. */
    public static void testAddProduct(String sku, String price, boolean owned) {
        testPrices.put(sku, price);
        if (owned) {
            testOwned.add(sku);
        }
    }

    /** Test hook: back to the store's own answers. */
    public static void testReset() {
        testResponse = -1005;
        testPrices.clear();
        testOwned.clear();
    }

    private boolean setupDone;

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * A second call just succeeds again, while the real helper throws because it is already set
     * up.
     */
    public void startSetup(OnSetupFinishedListener listener) {
        setupDone = true;
        listener.onSetupFinished(new BillingResult(0, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String payload) {
        checkSetup();
        int response = testResponse;
        Purchase purchase = null;
        if (response == 0) {
            purchase = purchaseOf(sku, payload);
            testOwned.add(sku);
        }
        listener.onPurchaseFinished(new BillingResult(response, response == -1005
                ? "User canceled." : "Store answer"), purchase);
    }

    public void setPurchaseListener(int requestCode, OnPurchaseFinishedListener listener) {
    }

    /** No store screen is ever started, so no activity result belongs to the store. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus)
            throws IabException {
        checkSetup();
        Inventory inventory = new Inventory();
        try {
            for (String sku : moreSkus) {
                if (querySkuDetails && testPrices.containsKey(sku)) {
                    inventory.addDetails(new SkuDetails(new JSONObject().put("productId", sku)
                            .put("price", testPrices.get(sku)).toString()));
                }
                // Only owned products named in moreSkus are listed, while the real helper lists
                // every owned product.
                if (testOwned.contains(sku)) {
                    inventory.addPurchase(purchaseOf(sku, ""));
                }
            }
        } catch (JSONException e) {
            throw new IabException(-1002, "Bad response", e);
        }
        return inventory;
    }

    public void dispose() {
        setupDone = false;
    }

    private void checkSetup() {
        if (!setupDone) {
            throw new IllegalStateException("Billing helper is not set up.");
        }
    }

    private static Purchase purchaseOf(String sku, String payload) {
        try {
            return new Purchase("inapp", new JSONObject().put("productId", sku)
                    .put("purchaseState", 0).put("developerPayload", payload)
                    .put("purchaseToken", "test:" + sku).toString(), "test");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
