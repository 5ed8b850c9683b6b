/*
 * Adapts a PresetViewHolder to the CollageImageLoader callbacks: it supplies the holder's context
 * and collage view and reports a failed load with a toast.
 */
package com.norvenia.stickers_collage;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.utils.AppUtils;

class PresetImageLoader  extends CollageImageLoader {

    final PresetViewHolder holder;

    PresetImageLoader(PresetViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public Context getContext() {
        return holder.context;
    }

    @Override
    protected void onLoadFailed(Uri path) {
        // The log line is written only when AppUtils.showToast returns true.
        if (AppUtils.showToast(getContext(), R.string.error_no_image, Toast.LENGTH_SHORT)) {
            Log.i("PresetsActivity", "Image Loading Failed, but thumbnail exists. Show toast 'Bad image file' and deselect image");
        }
    }

    @Override
    public CollageView getCollageView() {
        return holder.collageView;
    }

    @Override
    public int getBackgroundColor() {
        // The same fixed background value is returned for every preset preview.
        return 15;
    }
}
