/*
 * Sends opacity changes to the sticker that the collage view has focused, but only when that
 * sticker is an image sticker. A missing collage view, no focus or any other sticker kind is
 * ignored.
 */
package com.norvenia.stickers.editor;

import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.ImageStickerDrawable;
import com.norvenia.stickers.controls.OpacityListener;
import com.norvenia.stickers.controls.StickerDrawable;

class FocusedStickerOpacityListener implements OpacityListener {
    final StickerEditPanel panel;

    FocusedStickerOpacityListener(StickerEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onOpacityChanged(int opacity) {
        CollageView collageView = panel.getCollageView();
        // The focus is looked up on every call, so the value goes to whichever sticker is focused
        // at that moment.
        StickerDrawable focusedDrawable = collageView != null ? collageView.getFocusedSticker() : null;
        if (collageView != null && focusedDrawable instanceof ImageStickerDrawable) {
            ImageStickerDrawable imageStickerOverlay = (ImageStickerDrawable) focusedDrawable;
            imageStickerOverlay.setImageAlpha(opacity);
            collageView.invalidate();
        }
    }
}
