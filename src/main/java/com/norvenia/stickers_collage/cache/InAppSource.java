/*
 * Mirrors billing state into the inapp table: product prices and purchase records from an
 * Inventory, plus purchases added directly. syncProducts walks every stored product, keeps only
 * the details and purchases that differ from the stored row, and writes them in one transaction.
 * Any owned purchase also switches on the composite sticker pack preference. After each write,
 * change notifications on the collection and layout URIs let registered cursors reload, including
 * layout queries that join inapp for paid state and price.
 */
package com.norvenia.stickers_collage.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.norvenia.stickers.sync2.StickerChangeNotifier;
import com.norvenia.stickers.sync2.StickerCollectionStore;
import com.norvenia.stickers.utils.StickerPrefs;
import com.norvenia.stickers_collage.inapp.util.Inventory;
import com.norvenia.stickers_collage.inapp.util.Purchase;
import com.norvenia.stickers_collage.inapp.util.SkuDetails;
import com.norvenia.stickers_collage.utils.AppUris;

import java.util.ArrayList;
import java.util.List;

public class InAppSource {

    public static final Uri inAppUri = AppUris.fromPath("in_app");
    private final Context appContext;
    private final CollageDbHelper dbHelper;

    public InAppSource(Context context) {
        this.appContext = context.getApplicationContext();
        this.dbHelper = CollageDbHelper.getInstance(context);
    }

    /**
     * Cursors from LayoutSource register on layoutUri, so this makes layout lists query again
     * after inapp changes.
     */
    public static void notifyChanges(Context context) {
        context.getContentResolver().notifyChange(StickerCollectionStore.COLLECTION_URI, null);
        context.getContentResolver().notifyChange(LayoutSource.layoutUri, null);
    }

    /**
     * Writes is_paid_up, purchase data and signature onto the existing row for the purchase's
     * product. A product with no row is left unchanged, because update inserts nothing.
     * purchaseState 0 counts as paid.
     */
    private void updatePurchaseState(SQLiteDatabase db, ContentValues productContentValues,
                                     Purchase purchase) {
        if (purchase == null) {
            Log.e("InAppSource", "setProductState: null purchase", new IllegalArgumentException());
            return;
        }

        String productId = purchase.getProductId();
        String[] where1 = new String[]{productId};
        boolean paidUp = purchase.getPurchaseState() == 0;
        String purchaseData = purchase.getPurchaseData();

        String purchaseSignature = purchase.getSignature();

        // The ContentValues object is shared across a batch, so keys left over from the previous
        // product must be cleared before filling it.
        productContentValues.clear();
        productContentValues.put("is_paid_up", paidUp);

        if (purchaseData == null) {
            productContentValues.putNull("inapp_purchase_data");
        } else {
            productContentValues.put("inapp_purchase_data",
                    purchaseData);
        }

        if (purchaseSignature == null) {
            productContentValues.putNull("inapp_signature");
        } else {
            productContentValues.put("inapp_signature",
                    purchaseSignature);
        }

        db.update("inapp",
                productContentValues,
                "inapp_product_id=?",
                where1);
    }

    /**
     * Follows the same pattern as updatePurchaseState, but writes only the price column; a null
     * price is stored as SQL NULL.
     */
    private void updateProductDetails(SQLiteDatabase db, ContentValues productContentValues,
                                      SkuDetails details) {
        if (details == null) {
            Log.e("InAppSource", "updateProductDetails: null SkuDetails", new IllegalArgumentException());
            return;
        }

        String productId = details.getProductId();
        String[] where1 = new String[]{productId};
        String priceText = details.getPrice();

        productContentValues.clear();
        if (priceText == null) {
            productContentValues.putNull("price");
        } else {
            productContentValues.put("price", priceText);
        }

        db.update("inapp",
                productContentValues,
                "inapp_product_id=?",
                where1);
    }

    private void applyChanges(ArrayList<SkuDetails> detailsUpdate,
                              ArrayList<Purchase> purchaseUpdate) {
        // Returns without opening the database or notifying when nothing differs.
        if (detailsUpdate.isEmpty() && purchaseUpdate.isEmpty()) {
            Log.d("InAppSource", "applyChanges: skip, no changes");
            return;
        }

        Log.d("InAppSource", "applyChanges: SkuDetails = " + detailsUpdate.size()
                + "; Purchase = " + purchaseUpdate.size());

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        // All rows go in one transaction. If any update throws, setTransactionSuccessful is
        // skipped, endTransaction rolls back the whole batch, and the exception propagates to the
        // caller of syncProducts.
        try {
            ContentValues productContentValues = new ContentValues(3);
            db.beginTransaction();

            for (Purchase purchase : purchaseUpdate) {
                updatePurchaseState(db, productContentValues, purchase);
            }

            for (SkuDetails details : detailsUpdate) {
                updateProductDetails(db, productContentValues, details);
            }

            db.setTransactionSuccessful();
            notifyInAppChanged();
        } finally {
            db.endTransaction();
        }
    }

    // Columns: 1 product id, 3 paid flag, 4 purchase data, 5 signature
    private boolean isPurchaseStale(Cursor cursor, Purchase purchase) {
        // Java gives ^ higher precedence than ||, so the XOR compares the stored paid flag with
        // purchaseState == 0 as one term. Stored 1 with state 0 gives true ^ true = false, so the
        // row is not stale; stored 0 with state 0 gives true, so it is stale. The earlier checks
        // keep the getString calls off closed, empty or unpositioned cursors. Any NULL column
        // counts as stale, so a row that was never synced is always rewritten.
        return
                cursor == null
                        || cursor.isClosed()
                        || cursor.getCount() == 0
                        || cursor.getPosition() == -1
                        || (purchase == null)
                        || cursor.isNull(1)
                        || !cursor.getString(1).equals(purchase.getProductId())
                        || cursor.isNull(3)
                        || (cursor.getInt(3) == 1)
                        ^ (purchase.getPurchaseState() == 0)
                        || cursor.isNull(4)
                        || !cursor.getString(4).equals(purchase.getPurchaseData())
                        || cursor.isNull(5)
                        || !cursor.getString(5).equals(
                        purchase.getSignature()
                );
    }

    // Columns: 1 product id, 2 price
    private boolean isDetailsStale(Cursor cursor, SkuDetails details) {
        // The cursor must sit on the row whose product id matches. A NULL or different stored
        // price marks the details stale. If details.getPrice() is null, equals returns false, so
        // the row is rewritten on every sync.
        return
                cursor == null
                        || cursor.isClosed()
                        || cursor.getCount() == 0
                        || cursor.getPosition() == -1
                        || (details == null)
                        || cursor.isNull(1)
                        || !cursor.getString(1).equals(details.getProductId())
                        || cursor.isNull(2)
                        || !cursor.getString(2).equals(details.getPrice());
    }

    /**
     * Only turns the composite pack on, never off. It notifies sticker observers only on the first
     * switch, so repeated syncs cost one preference read.
     */
    private void grantPurchaseReward(Purchase purchase) {
        if (purchase == null) {
            return;
        }

        boolean purchased = purchase.getPurchaseState() == 0;
        if (purchased && !StickerPrefs.isCompositePack(this.appContext)) {
            StickerPrefs.setCompositePack(this.appContext, true);
            StickerChangeNotifier.notifyStickersChanged(this.appContext);
        }
    }

    private void notifyInAppChanged() {
        notifyChanges(this.appContext);
    }

    /**
     * Returns null when no layout_pack row exists or its price is NULL; the cursor is closed
     * either way.
     */
    public String getLayoutPackPrice() {
        String price = null;

        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cursor = db.query("inapp",
                new String[]{"price"},
                "inapp_product_id=?",
                new String[]{"layout_pack"},
                null,
                null,
                null
        );


        if (cursor != null) {
            if (cursor.moveToFirst()) {
                price = cursor.getString(0);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return price;
    }

    /**
     * A null inventory is ignored. Column 1 is read as the product id. Products that appear only
     * in the inventory and not in the table are never considered.
     */
    public void syncProducts(Inventory inventory) {
        if (inventory == null) {
            return;
        }

        // Reads happen on this cursor, and all writes are deferred to applyChanges, which runs
        // after the cursor is closed.
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cursor = db.query("inapp",
                null,
                null,
                null,
                null,
                null,
                null
        );

        ArrayList<Purchase> purchaseUpdate = new ArrayList<>();
        ArrayList<SkuDetails> detailsUpdate = new ArrayList<>();


        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String productId = cursor.getString(1);

                    if (inventory.hasDetails(productId)) {
                        SkuDetails details = inventory.getDetails(productId);

                        if (isDetailsStale(cursor, details)) {
                            detailsUpdate.add(details);
                        }
                    }

                    if (inventory.hasPurchase(productId)) {
                        Purchase purchase = inventory.getPurchase(productId);

                        if (purchase != null) {
                            // The reward check runs for every purchase the inventory holds, even
                            // when the stored row is already current.
                            grantPurchaseReward(purchase);

                            if (isPurchaseStale(cursor, purchase)) {
                                purchaseUpdate.add(purchase);
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        applyChanges(detailsUpdate, purchaseUpdate);
    }

    /**
     * Unlike syncProducts, this writes without a staleness check or a transaction. It always
     * notifies, even when no row matched the product.
     */
    public void addPurchase(Purchase purchase) {
        if (purchase == null) {
            Log.e("InAppSource", "addPurchase: null purchase", new IllegalArgumentException());
            return;
        }

        this.grantPurchaseReward(purchase);

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues productContentValues = new ContentValues(3);

        updatePurchaseState(db, productContentValues, purchase);
        notifyInAppChanged();
    }

    // Records a locally built purchase for the given product
    public void addFakePurchase(String productId) {
        try {
            // Builds purchase JSON with purchaseState 0 and the signature "fake", so addPurchase
            // grants the reward and marks the product paid. Any exception from building or storing
            // it is printed and swallowed.
            this.addPurchase(new Purchase(
                    "inapp",
                    "{\"packageName\":\"fake\","
                            + "\"orderId\":\"transactionId." + productId + "\","
                            + "\"productId\":\"" + productId + "\","
                            + "\"developerPayload\":\"\","
                            + "\"purchaseTime\":0,"
                            + "\"purchaseState\":0,"
                            + "\"purchaseToken\":\"inapp:fake:" + productId + "\"}",
                    "fake"));
            notifyInAppChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one id per row, read from column 1 in table order, or an empty list when the table
     * is empty.
     */
    public List<String> getProductIds() {
        List<String> ids = new ArrayList<>();

        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cursor = db.query("inapp",
                null,
                null,
                null,
                null,
                null,
                null
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(1);
                    ids.add(id);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return ids;
    }
}
