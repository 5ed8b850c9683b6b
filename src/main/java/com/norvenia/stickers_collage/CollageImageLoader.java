/*
 * Base for the collage image loaders: the aspect ratio is read from UserPreferences through the
 * subclass's context on every call, so a changed preference applies at once.
 */
package com.norvenia.stickers_collage;

import com.norvenia.stickers.utils.BaseStickerLoader;
import com.norvenia.stickers_collage.utils.UserPreferences;

// ====== Base Collage Image Loader ======
public abstract class CollageImageLoader extends BaseStickerLoader {
    @Override
    public float getAspectRatio() {
        return UserPreferences.getCurrentRatio(getContext());
    }
}
