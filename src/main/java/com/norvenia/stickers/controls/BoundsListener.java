/*
 * Callback that receives a view together with its new bounding rectangle.
 */
package com.norvenia.stickers.controls;

import android.graphics.RectF;
import android.view.View;

public interface BoundsListener {
    void onBoundsChanged(View view, RectF newBounds);
}
