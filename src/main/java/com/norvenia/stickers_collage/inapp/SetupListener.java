/*
 * Callback passed to BillingHelper.startSetup. On success it sets setupDone and runs any query
 * deferred in pendingAction, so inventory is always queried after setup. On failure it only logs,
 * so setupDone stays false and the deferred query never runs.
 */
package com.norvenia.stickers_collage.inapp;

import android.util.Log;

import com.norvenia.stickers_collage.inapp.util.BillingResult;
import com.norvenia.stickers_collage.inapp.util.OnSetupFinishedListener;

class SetupListener implements OnSetupFinishedListener {
    private static final String TAG = "BillingWrapper";

    final BillingWrapper wrapper;

    SetupListener(BillingWrapper w) {
        wrapper = w;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        Log.d(TAG, "Setup finished.");
        if (!result.isSuccess()) {
            // Oh no, there was a problem.
            Log.e(TAG, result.toString());
            return;
        }
        // Billing is set up
        wrapper.setupDone = true;
        // pendingAction is not cleared here; running it calls queryInventory, which now passes the
        // setup check and clears the field itself.
        if (wrapper.pendingAction != null) {
            // run the action queued before setup finished
            wrapper.pendingAction.run();
        }
    }
}
