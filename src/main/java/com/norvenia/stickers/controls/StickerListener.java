package com.norvenia.stickers.controls;

import android.view.MotionEvent;

public interface StickerListener {
    /**
     * The return value tells whether the listener handles this touch.
     */
    boolean onTouchDown(MotionEvent e);

    void onTouchUp();

    void onTouchMove(MotionEvent e);

    void onTouchCancel();

    void onStickerSelected(StickerDrawable sticker);

    void onStickerDeselected(StickerDrawable sticker);

    void onStickerRemoved(StickerDrawable sticker);

    void onStickerEdit(StickerDrawable sticker);

    void onStickerChanged(StickerDrawable sticker);
}
