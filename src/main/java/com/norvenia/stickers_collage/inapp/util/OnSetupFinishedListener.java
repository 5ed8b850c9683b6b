package com.norvenia.stickers_collage.inapp.util;

/**
 * Listener that notifies when setup operation completes.
 */
public interface OnSetupFinishedListener {
    /**
     * Called to notify that setup is complete.
     *
     * @param result The result of the setup process.
     */
    void onSetupFinished(BillingResult result);
}
