/*
 * Lets a collage background drawable reach the loader's current collage view by forwarding
 * getCollageView to the owning loader on every call.
 */
package com.norvenia.stickers.utils;

import com.norvenia.stickers.controls.CollageStickerSource;
import com.norvenia.stickers.controls.CollageView;

class CollageViewProvider extends CollageStickerSource {
    final BaseStickerLoader owner;

    CollageViewProvider(BaseStickerLoader owner) {
        this.owner = owner;
    }

    @Override
    public CollageView getCollageView() {
        return owner.getCollageView();
    }
}
