/*
 * Image loader for one preset row: it reads its context and collage view from the holder on every
 * call, so it relies on the holder's constructor having set those fields. A failed load shows a
 * throttled error toast.
 */
package com.norvenia.stickers_collage;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.utils.AppUtils;

class PresetImageLoader2 extends CollageImageLoader {
    final PresetViewHolder2 holder;

    PresetImageLoader2(PresetViewHolder2 holder) {
        super();
        this.holder = holder;
    }

    @Override
    public Context getContext() {
        return holder.context;
    }

    @Override
    protected void onLoadFailed(Uri uri) {
        // The log line is written only when showThrottledToast returns true, so repeated failures
        // that it holds back leave no log.
        if (AppUtils.showThrottledToast(getContext(), R.string.error_no_image, Toast.LENGTH_SHORT)) {
            Log.i("PresetsActivity", "Image Loading Failed, but thumbnail exists. Show toast 'Bad image file' and deselect image");
        }
    }

    @Override
    public CollageView getCollageView() {
        return holder.collageView;
    }

    @Override
    public int getBackgroundColor() {
        return 0x28;
    }
}
