/*
 * Purchase delegate for the layout pack that is tied to the activity's lifetime. attach opens a
 * billing connection for the host activity and detach disposes of it. purchase shows the
 * ask-to-buy prompt with the price from InAppSource. Activity results reach billing only between
 * attach and detach, while notifyListener passes whatever billing is current.
 */
package com.norvenia.stickers_collage;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.norvenia.stickers.picker.AskListener;
import com.norvenia.stickers.utils.ActivityDelegate;
import com.norvenia.stickers_collage.cache.InAppSource;
import com.norvenia.stickers_collage.inapp.BillingWrapper;

public class LayoutPackPurchaser implements ActivityDelegate {

    final PhotoCollada app;

    protected BillingWrapper billing;

    public LayoutPackPurchaser(PhotoCollada app) {
        this.app = app;
    }

    @Override
    public void attach(FragmentActivity activity) {
        billing = new BillingWrapper(activity);
        billing.connect();
    }

    @Override
    public void detach() {
        // The null check makes detach harmless before attach or on a second call. Clearing the
        // field makes onActivityResult return false afterwards.
        if (billing != null) {
            billing.dispose();
            billing = null;
        }
    }

    @Override
    public void purchase(FragmentActivity activity, AskListener askListener) {
        AllInOneChooseActivity.showAskToBuy(activity, "layout_pack", new InAppSource(app.getApplicationContext()).getLayoutPackPrice(), false, askListener);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return billing != null && billing.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void notifyListener() {
        InAppNotifier.notifyInAppListener(app.getApplicationContext(), "layout_pack", billing);
    }
}
