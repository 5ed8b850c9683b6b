package com.norvenia.stickers.utils;

import android.view.MotionEvent;

import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.controls.StickerListener;

/**
 * Empty StickerListener, so subclasses override only the callbacks they need; onTouchDown returns
 * false.
 */
public class StickerEventAdapter implements StickerListener {

    @Override
    public void onTouchUp() {

    }

    @Override
    public boolean onTouchDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onTouchMove(MotionEvent event) {

    }

    @Override
    public void onTouchCancel() {

    }

    @Override
    public void onStickerDeselected(StickerDrawable sticker) {

    }

    @Override
    public void onStickerSelected(StickerDrawable sticker) {

    }

    @Override
    public void onStickerEdit(StickerDrawable sticker) {

    }

    @Override
    public void onStickerRemoved(StickerDrawable sticker) {

    }

    @Override
    public void onStickerChanged(StickerDrawable sticker) {

    }
}
