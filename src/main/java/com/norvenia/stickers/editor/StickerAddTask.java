/*
 * Adds loaded images to the collage as image stickers and runs after EditorFragment posts it. For
 * each result, it sizes the sticker from the smaller image side relative to
 * DisplayUtils.maxDisplaySide and builds the bundle from the shared defaults. It then adds the
 * sticker and moves it away from existing ones. Finally it asks the bottom panel to save changes.
 */
package com.norvenia.stickers.editor;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.norvenia.stickers.IdRes;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.loaders.ImageLoadResult;
import com.norvenia.stickers.models.StickerKind;
import com.norvenia.stickers.models.StickerState;
import com.norvenia.stickers.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;

class StickerAddTask implements Runnable{

    final ArrayList images;
    final CollageView view;
    final EditorFragment outer;

    StickerAddTask(EditorFragment outer, ArrayList images, CollageView view) {
        this.outer = outer;
        this.images = images;
        this.view = view;
    }

    @Override
    public void run() {
        CollageView collage = view;
        Iterator<ImageLoadResult> iter = images.iterator();
        while (iter.hasNext()) {
            ImageLoadResult u = iter.next();
            Bundle args = new Bundle();
            float relRadius;
            if(u.size != null) {
                final int w = u.size.width;
                final int h = u.size.height;
                // Example: a 600x400 image with maxDisplaySide 1920 gives 400/1920 ≈ 0.208, a
                // half-side of about 0.104, centred at 0.5. With no size, -1 falls back to a
                // half-side of 0.15.
                float imageDiag = Math.min(w, h);
                relRadius = imageDiag / DisplayUtils.maxDisplaySide;
            } else {
                relRadius = -1.0f;
            }
            Uri replacement = u.uri;
            StickerKind kind = StickerKind.Image;
            EditorFragment.putStickerDefaults(args, kind, relRadius);
            args.putParcelable("image_uri", replacement);
            // the last added sticker gets the focus
            StickerState sState = iter.hasNext() ? StickerState.Visible : StickerState.Focused;
            // Overwrites the Visible state written by putStickerDefaults for the last sticker
            // only.
            args.putParcelable("state", sState);

            StickerDrawable sticker = collage.addStickerFromBundle(args);
            collage.avoidOverlap(sticker);
        }
        // Only a FragmentActivity whose bottom_panel fragment is an EditPanel gets saveChanges
        // called; otherwise the added stickers are left as they are.
        Activity a = outer.getActivity();
        if(a instanceof FragmentActivity) {
            Fragment fr = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(
                    IdRes.bottom_panel);
            if(fr instanceof EditPanel) {
                ((EditPanel) fr).saveChanges();
            }

        }
    }

}
