package com.norvenia.stickers.utils;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.norvenia.stickers.picker.AskListener;

/**
 * Per-activity hooks that the host activity forwards from its own lifecycle and result callbacks.
 */
public interface ActivityDelegate {

    void onResume();

    void attach(FragmentActivity activity);

    void attachWithListener(FragmentActivity activity, AskListener listener);

    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    void onPause();

}
