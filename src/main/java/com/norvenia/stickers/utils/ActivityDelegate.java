package com.norvenia.stickers.utils;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.norvenia.stickers.picker.AskListener;

/**
 * The app's billing for a library screen: attach when the screen is created, detach when it is
 * destroyed, forward onActivityResult; purchase shows the ask-to-buy dialog, and the dialog
 * listener's onAccept calls notifyListener, which starts the store's purchase flow.
 */
public interface ActivityDelegate {

    void notifyListener();

    void attach(FragmentActivity activity);

    void purchase(FragmentActivity activity, AskListener listener);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void detach();

}
