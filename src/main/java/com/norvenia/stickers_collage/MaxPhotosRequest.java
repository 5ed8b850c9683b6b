/*
 * Selection with a limit, used by the chooser, that supplies the max-photos error string as the
 * message for when the limit is reached; limit handling and callbacks come from the base class.
 */
package com.norvenia.stickers_collage;

import android.content.Context;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.models.LimitedStickerSelection;
import com.norvenia.stickers.models.SelectionListener;

class MaxPhotosRequest  extends LimitedStickerSelection {

    final AllInOneChooseActivity activity;


    MaxPhotosRequest(AllInOneChooseActivity activity, Context context, SelectionListener selectionListener) {
        super(context, selectionListener);

        this.activity = activity;
    }

    @Override
    protected int getMaxReachedMessage() {
        return R.string.error_max_photos_reached;
    }
}
