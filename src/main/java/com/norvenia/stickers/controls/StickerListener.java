package com.norvenia.stickers.controls;

import android.view.MotionEvent;

/**
 * What StickersImageView reports: onDoubleTap(MotionEvent), boolean onSingleTap(MotionEvent),
 * onStickerDoubleTap, onStickerFocused, onStickerUnfocused, onFocusCleared(), onStickerDelete,
 * onStickerClick (each with the StickerDrawable) and onImageClick().
 */
public interface StickerListener {
    void onDoubleTap(MotionEvent e);

    /**
     * The return value tells whether the listener handles this tap.
     */
    boolean onSingleTap(MotionEvent e);

    void onStickerDoubleTap(StickerDrawable sticker);

    void onStickerFocused(StickerDrawable sticker);

    void onStickerUnfocused(StickerDrawable sticker);

    void onFocusCleared();

    void onStickerDelete(StickerDrawable sticker);

    void onStickerClick(StickerDrawable sticker);

    void onImageClick();
}
