/*
 * Puts raw touch callbacks first, then callbacks taking a StickerDrawable, then tap and click
 * callbacks; the class holds no fields, so its callbacks read and change nothing.
 */
package com.norvenia.stickers.utils;

import android.view.MotionEvent;

import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.controls.StickerListener;

/**
 * Empty StickerListener, so subclasses override only the callbacks they need; onTouchDown and
 * onSingleTap return false.
 */
public class StickerEventAdapter implements StickerListener {

    public void onTouchUp() {

    }

    public boolean onTouchDown(MotionEvent event) {
        return false;
    }

    public void onTouchMove(MotionEvent event) {

    }

    public void onTouchCancel() {

    }

    public void onStickerDeselected(StickerDrawable sticker) {

    }

    public void onStickerSelected(StickerDrawable sticker) {

    }

    public void onStickerEdit(StickerDrawable sticker) {

    }

    public void onStickerRemoved(StickerDrawable sticker) {

    }

    public void onStickerChanged(StickerDrawable sticker) {

    }

    @Override
    public void onDoubleTap(MotionEvent e) {
    }

    @Override
    public boolean onSingleTap(MotionEvent e) {
        return false;
    }

    @Override
    public void onStickerDoubleTap(StickerDrawable sticker) {
    }

    @Override
    public void onStickerFocused(StickerDrawable sticker) {
    }

    @Override
    public void onStickerUnfocused(StickerDrawable sticker) {
    }

    @Override
    public void onFocusCleared() {
    }

    @Override
    public void onStickerDelete(StickerDrawable sticker) {
    }

    @Override
    public void onStickerClick(StickerDrawable sticker) {
    }

    @Override
    public void onImageClick() {
    }
}
