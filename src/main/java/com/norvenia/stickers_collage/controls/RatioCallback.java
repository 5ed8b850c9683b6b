/*
 * Receives each newly chosen aspect ratio and changes in whether the ratio popup is open.
 */
package com.norvenia.stickers_collage.controls;

import com.norvenia.stickers_collage.model.AspectRatio;

public interface RatioCallback {
    void onRatioChanged(AspectRatio ratio);

    void onRatioVisibilityChanged(boolean visible);
}
