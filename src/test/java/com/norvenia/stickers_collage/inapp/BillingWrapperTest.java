/*
 * Drives BillingWrapper.handleSku and connect against BillingHelper's test hooks, then reads the
 * outcome back through the lock the choose screen computes from collages.db. The database helper
 * and BillingHelper are reset both before and after each test, so a purchase recorded by one test
 * never reaches the next. lockOfLayout is the single read-back point: it returns the product id
 * still locking the 2-photo layout, or null once that layout is open.
 */
package com.norvenia.stickers_collage.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;

import com.norvenia.stickers_collage.cache.InAppSource;
import com.norvenia.stickers_collage.cache.LayoutSource;
import com.norvenia.stickers_collage.inapp.util.BillingHelper;
import com.norvenia.stickers_collage.model.AppSuggestionCursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The purchase flow through BillingWrapper against the store stand-in, read back at the layout gate. */
@RunWith(RobolectricTestRunner.class)
public class BillingWrapperTest {
    private FragmentActivity activity;
    private BillingWrapper billing;

    /** Each test gets its own collages.db (the helper is a process-wide singleton). */
    public static void freshDb() throws Exception {
        // Clearing the static instance by reflection makes the next access build a new helper; the
        // string must match CollageDbHelper's field name.
        Field f = Class.forName("com.norvenia.stickers_collage.cache.CollageDbHelper").getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The lock the choose screen shows on the 2-photo layout sold as layouts_pro (null = open). */
    public static String lockOfLayout(android.content.Context context) {
        Cursor cursor = new LayoutSource(context).queryByImageCount(2);
        try {
            // nextSuggestion yields the lock string the choose screen would show for this layout,
            // or null when it is open.
            return new AppSuggestionCursor(2, cursor).nextSuggestion(context, 1);
        } finally {
            // The finally block closes the cursor even when nextSuggestion throws.
            cursor.close();
        }
    }

    @Before
    public void setUp() throws Exception {
        freshDb();
        BillingHelper.testReset();
        activity = Robolectric.setupActivity(FragmentActivity.class);
        billing = new BillingWrapper(activity);
        billing.connect();
    }

    @After
    public void tearDown() throws Exception {
        BillingHelper.testReset();
        freshDb();
    }

    @Test
    public void paidProductUnlocksItsLayout() {
        assertEquals("layouts_pro", lockOfLayout(activity));
        // Sets the response code for the next purchase; 0 is the billing OK code.
        BillingHelper.testAnswerPurchase(0);
        billing.handleSku("layouts_pro");
        assertNull(lockOfLayout(activity));
        // A successful purchase shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelSaysNothingFailureShowsErrorAndBothStayLocked() {
        // No answer has been set yet, and the test expects this first attempt to end like a
        // cancel, with no dialog.
        billing.handleSku("layouts_pro");
        assertNull(ShadowDialog.getLatestDialog());
        // 6 is the billing error code; an error dialog must show while the layout stays locked.
        BillingHelper.testAnswerPurchase(6);
        billing.handleSku("layouts_pro");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("layouts_pro", lockOfLayout(activity));
    }

    @Test
    public void alreadyOwnedRecordsThePurchase() {
        // 7 means the item is already owned; it is recorded like a purchase, so the lock
        // disappears just as on success.
        BillingHelper.testAnswerPurchase(7);
        billing.handleSku("layouts_pro");
        assertNull(lockOfLayout(activity));
    }

    @Test
    public void connectSyncsPricesAndPaidStateFromTheStore() throws Exception {
        BillingHelper.testAddProduct("layout_pack", "$1.99", false);
        BillingHelper.testAddProduct("layouts_pro", "$0.99", true);
        new BillingWrapper(activity).connect();
        InAppSource source = new InAppSource(activity);
        // Polls up to 300 times at 10 ms, about three seconds, until connect has stored the layout
        // pack price, so the sync may finish on another thread.
        for (int i = 0; i < 300 && source.getLayoutPackPrice() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("$1.99", source.getLayoutPackPrice());
        // The owned flag from the store must reach the database, unlocking the layout without any
        // purchase flow.
        assertNull(lockOfLayout(activity));
    }
}
