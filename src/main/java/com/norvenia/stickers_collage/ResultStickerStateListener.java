/*
 * Touch-move handler for the result collage: a move goes on to handleStickerTouch only when the
 * sticker found under the finger is not the watermark sticker, so moves over the watermark are
 * dropped.
 */
package com.norvenia.stickers_collage;

import android.view.MotionEvent;

import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.utils.StickerEventAdapter;

class ResultStickerStateListener extends StickerEventAdapter {
    final ResultFragment fragment;

    ResultStickerStateListener(ResultFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onTouchMove(MotionEvent event) {
        StickerDrawable sticker = fragment.collageView.findStickerAt(event.getX(), event.getY());

        if (fragment.collageView.getWatermarkSticker() != sticker) {
            fragment.collageView.handleStickerTouch(event);
        }
    }
}
