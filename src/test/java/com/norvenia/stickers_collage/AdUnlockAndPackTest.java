/*
 * Runs under the app's own Application class, whose delegate drives purchases, and resets billing
 * and the purchase database around each test. The first test shows the ask-to-buy dialog on the
 * choose activity and picks the neutral button to watch an ad. It checks that the SKU is unlocked
 * only once the ad is closed. The second test prices layout_pack, opens the purchase dialog
 * through the delegate, queues a purchase answer and accepts. After that, a paid sticker group and
 * the layouts are unlocked. Each dialog step idles the main looper so fragment transactions and
 * posted click work run.
 */
package com.norvenia.stickers_collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.models.StickerMeta;
import com.norvenia.stickers.picker.AskDialogFragment;
import com.norvenia.stickers.picker.AskListener;
import com.norvenia.stickers.utils.ActivityDelegate;
import com.norvenia.stickers.utils.DelegateProvider;
import com.norvenia.stickers_collage.cache.InAppSource;
import com.norvenia.stickers_collage.inapp.BillingWrapperTest;
import com.norvenia.stickers_collage.inapp.util.BillingHelper;
import com.norvenia.stickers_collage.utils.InstalledPackages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Watch-an-ad on the choose screen, and the layout pack that library screens buy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhotoCollada.class)
public class AdUnlockAndPackTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from an empty database and no billing state.
        BillingWrapperTest.freshDb();
        BillingHelper.testReset();
    }

    @After
    public void tearDown() throws Exception {
        // The same reset afterwards, so purchases made here do not carry into other tests.
        BillingHelper.testReset();
        BillingWrapperTest.freshDb();
    }

    private static AlertDialog askDialog(AppCompatActivity activity) {
        // Runs the dialog fragment's pending transaction so findDialog can see it.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) AskDialogFragment.findDialog(activity).getDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        // Idling after the click lets work posted by it run before the next check.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void watchingTheAdToTheEndUnlocksTheSku() {
        AllInOneChooseActivity activity = Robolectric.buildActivity(AllInOneChooseActivity.class).setup().get();
        // Runs work posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        // The interstitial finishes loading before the dialog is shown.
        activity.interstitialAd.testFinishLoading();
        AllInOneChooseActivity.showAskToBuy(activity, "layouts_pro", null, true, activity.askListener);
        click(askDialog(activity), DialogInterface.BUTTON_NEUTRAL);
        // Starting the ad alone grants nothing.
        assertFalse(InstalledPackages.isInstalled(activity, "layouts_pro"));
        // Closing the ad after it has played through is what installs the SKU.
        activity.interstitialAd.testClose();
        assertTrue(InstalledPackages.isInstalled(activity, "layouts_pro"));
        // No layout lock is left for this activity.
        assertNull(BillingWrapperTest.lockOfLayout(activity));
    }

    @Test
    public void layoutPackIsOfferedAtItsPriceAndBoughtOnAccept() throws Exception {
        // layout_pack is registered at $1.99 before the activity starts.
        BillingHelper.testAddProduct("layout_pack", "$1.99", false);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The AppCompat theme is set before setup, since AppCompat widgets need one when the
        // activity is created.
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        final ActivityDelegate delegate = ((DelegateProvider) RuntimeEnvironment.getApplication()).getDelegate();
        // Attached to this activity so the delegate's purchase dialog shows on it.
        delegate.attach(activity);
        // The price arrives off the test thread; this polls every 10 ms for up to 300 tries, about
        // 3 s, until it is known.
        for (int i = 0; i < 300 && new InAppSource(activity).getLayoutPackPrice() == null; i++) {
            Thread.sleep(10);
        }
        StickerMeta paidGroup = new StickerMeta("g", Uri.parse("sticker://g"), null, false, true, false);
        // The group is locked before the purchase.
        assertTrue(paidGroup.isLocked(activity));
        delegate.purchase(activity, new AskListener() {
            public void onAccept(Bundle bundle) {
                // Accepting passes the result on to the delegate's listener.
                delegate.notifyListener();
            }
            public void onSkip(Bundle bundle) {
            }
            public void onCancel(Bundle bundle) {
            }
        });
        AlertDialog dialog = askDialog(activity);
        Bundle args = AskDialogFragment.findDialog(activity).getArguments();
        // The dialog is tied to the layout_pack product, and its message shows the registered
        // price.
        assertEquals("layout_pack", AskDialogFragment.getInAppProduct(args));
        assertTrue(args.getString("message").contains("$1.99"));
        // The purchase answer is queued before the click that starts the purchase.
        BillingHelper.testAnswerPurchase(0);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // After accepting, the same group reads as unlocked.
        assertFalse(paidGroup.isLocked(activity));
        assertNull(BillingWrapperTest.lockOfLayout(activity));
    }
}
