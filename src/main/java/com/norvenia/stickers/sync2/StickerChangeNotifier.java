/*
 * Notifies the observers of COLLECTION_URI through the content resolver; the null observer means
 * none is left out.
 */
package com.norvenia.stickers.sync2;

import android.content.Context;

/** Tells the sticker picker that the collection changed (e.g. a purchase unlocked groups). */
public class StickerChangeNotifier {

    public static void notifyStickersChanged(Context context) {
        context.getContentResolver().notifyChange(StickerCollectionStore.COLLECTION_URI, null);
    }
}
