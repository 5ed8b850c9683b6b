/*
 * Image loader tied to one preset row. It loads into that row's CollageView using the holder's
 * context and a fixed background colour value of 40. When a load fails, it shows a throttled error
 * toast.
 */
package com.norvenia.stickers_collage.picker;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers_collage.CollageImageLoader;

class PresetImageLoader extends CollageImageLoader {
    final PresetViewHolder holder;

    PresetImageLoader(PresetViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public Context getContext() {
        return holder.context;
    }

    @Override
    protected void onLoadFailed(Uri uri) {
        // The throttling helper decides whether the toast appears, and its result also gates the
        // log line, so repeated failures log only when a toast is shown.
        boolean show = AppUtils.showThrottledToast(getContext(), R.string.error_no_image, Toast.LENGTH_SHORT);
        if (show) {
            Log.i("PresetsFragment", "Image Loading Failed, but thumbnail exists. Show toast 'Bad image file' and deselect image");
        }
    }

    @Override
    public CollageView getCollageView() {
        return holder.collageView;
    }

    @Override
    public int getBackgroundColor() {
        return 40;
    }
}
