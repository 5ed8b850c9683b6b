/*
 * Receives chooser clicks: the leading row, or a target with its history index.
 */
package com.norvenia.stickers_collage.share;

import android.content.Intent;

public interface ShareCallback {
    void onMoreSelected();
    void onTargetSelected(Intent intent, int index);
}
