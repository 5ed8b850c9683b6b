/*
 * Undo callback for a deleted sticker. It rebuilds the sticker from the saved bundle, focuses it,
 * redraws the collage, and for sticker URIs logs a false removal event with the URI host and last
 * path segment.
 */
package com.norvenia.stickers.editor;

import android.net.Uri;
import android.os.Bundle;

import com.norvenia.stickers.controls.ImageStickerDrawable;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.controls.UndoCallback;
import com.norvenia.stickers.utils.Analytics;
import com.norvenia.stickers.utils.StickerUris;

class StickerRemovalTask extends UndoCallback
{
    final PlusMenuController menu;
    final Bundle savedBundle;
    StickerRemovalTask(PlusMenuController menu, Bundle stickers, Bundle savedBundle){
        // The same bundle given to the superclass is kept in savedBundle, which onUndo uses to
        // rebuild the sticker.
        super(stickers);
        this.menu = menu;
        this.savedBundle = savedBundle;
    }

    @Override
    public void onUndo() {
        // The restored sticker is added back and focused, so editing resumes on it.
        StickerDrawable sticker = menu.collageView.addStickerFromBundle(savedBundle);
        menu.collageView.focusSticker(sticker);
        menu.collageView.invalidate();
        if (sticker instanceof ImageStickerDrawable){
            Uri uri = ((ImageStickerDrawable) sticker).getImageUri();
            if (StickerUris.isStickerUri(uri)){
                Analytics.trackEventWithValue(menu.collageView.getContext(), "sticker_false_removal", uri.getHost(), uri.getLastPathSegment());
            }
        }
    }
}
