/*
 * Wraps a BillingHelper for one FragmentActivity and keeps the state its helper classes read back.
 * initBilling creates the helper and starts setup with a SetupListener. queryInventory only starts
 * the background InventoryTask once setupDone is true; until then it parks an InventoryRetry in
 * pendingAction for SetupListener to run. handleSku launches the purchase flow with request code
 * 10001, and handleActivityResult routes the returned result to purchaseListener. dispose nulls
 * helper, which makes late purchase callbacks return early.
 */
package com.norvenia.stickers_collage.inapp;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers_collage.inapp.util.BillingHelper;
import com.norvenia.stickers_collage.inapp.util.OnPurchaseFinishedListener;
import com.norvenia.stickers_collage.inapp.util.Purchase;
import com.norvenia.stickers_collage.utils.AnalyticsTracker;

public class BillingWrapper implements InAppListener {
    private static final String TAG = "BillingWrapper";

    BillingHelper helper;
    boolean setupDone;
    Runnable pendingAction;
    FragmentActivity activity;
    /**
     * Static, so it is shared by every wrapper; PurchaseResultListener reads it to unlock the last
     * SKU launched when the item is already owned.
     */
    static String lastSku;

    public BillingWrapper(FragmentActivity ctx) {
        activity = ctx;
    }

    public void initBilling() {
        try {
            Log.d(TAG, "Creating IAB helper.");
            String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            helper = new BillingHelper(activity, base64EncodedPublicKey);
            helper.enableDebugLogging(false);

            Log.d(TAG, "Starting setup.");
            helper.startSetup(new SetupListener(this));
        } catch (Exception e) {
            Log.e(TAG, "problem_setting_billing", e);
        }
    }

    public void connect() {
        // Setup must be started before the query; if it has not succeeded yet, the query is
        // deferred rather than lost.
        initBilling();
        queryInventory();
    }

    @Override
    public void handleSku(String sku) {
        lastSku = sku;
        AnalyticsTracker.instance.trackPreparePurchase(activity, sku);

        try {
            Log.d(TAG, "Buy sku: " + sku);
            String payload = "";
            // The request code 10001 must match the one checked in handleActivityResult, or the
            // result never reaches purchaseListener. If initBilling failed, helper is null and
            // this throws into the catch below.
            helper.launchPurchaseFlow(activity, sku, 10001, purchaseListener, payload);
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog(activity.getString(R.string.inapp_problem_setting_billing, e.getMessage()), true);
        }
    }

    public boolean handleActivityResult(int request, int response, Intent data) {
        Log.d(TAG, "onActivityResult(" + request + "," + response + "," + data);

        // Pass on the activity result to the helper for handling
        if (helper != null) {
            try {
                // Re-registers purchaseListener for the purchase request before the helper
                // dispatches the result.
                if (request == 10001) {
                    helper.setPurchaseListener(request, purchaseListener);
                }
                if (helper.handleActivityResult(request, response, data)) {
                    Log.d(TAG, "onActivityResult handled by IABUtil.");
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorDialog(activity.getString(R.string.inapp_problem_setting_billing, e.getMessage()), true);
            }
        }
        // Reached when helper is null, the helper declined the result, or handling threw.
        return false;
    }

    public void queryInventory() {
        if (!setupDone || helper == null) {
            // Only one pending action is kept, so repeated calls before setup collapse into a
            // single retry.
            pendingAction = new InventoryRetry(this);
            return;
        }

        Log.d(TAG, "Querying inventory.");
        // Cleared so a later setup callback does not start a second query.
        pendingAction = null;

        // The query runs off the calling thread; InventoryTask pushes the results into
        // InAppSource.
        Thread t = new Thread(new InventoryTask(this));
        t.start();
    }

    boolean verifyPurchase(Purchase info) {
        // the payload check result is not used; every purchase is accepted
        info.verifyDeveloperPayload();
        return true;
    }

    final void showError(String msg) {
        showErrorDialog(msg, false);
    }

    private void showErrorDialog(String msg, boolean isFatal) {
        Log.e(TAG, "**** InApp Error: " + msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_Stckr_Dialog);
        builder.setMessage(msg);

        builder.setNeutralButton(android.R.string.ok, null);
        Log.d(TAG, "Showing alert dialog: " + msg);
        builder.create().show();
    }

    /**
     * Built during field initialisation, but it only reads the wrapper later, when a purchase
     * finishes.
     */
    private OnPurchaseFinishedListener purchaseListener = new PurchaseResultListener(this);

    public void dispose() {
        Log.d(TAG, "Destroying helper.");
        if (helper != null) {
            try {
                helper.dispose();
                // Reset only if dispose did not throw.
                helper = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
