/*
 * Builds drawables from the app's color and patterns URIs, where the host carries the value: a hex
 * color or a drawable resource name. createSizedDrawable fixes the result to a Layout's size, and
 * createPreviewDrawable replaces patterns with their own preview resource.
 */
package com.norvenia.stickers.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;

import com.norvenia.stickers.controls.BitmapStickerDrawable;
import com.norvenia.stickers.controls.ColorPaintDrawable;
import com.norvenia.stickers.models.Layout;

public class DrawableFactory {

    public static Drawable createDrawable(Context context, Uri uri) {
        Resources resources = context.getResources();
        Drawable drawable = null;
        if (StickerUris.isColorUri(uri)) {
            int color = isTransparentColor(uri) ? Color.TRANSPARENT : Color.parseColor("#" + uri.getHost());
            drawable = new ColorPaintDrawable(color);
        } else if (StickerUris.isPatternUri(uri)) {
            String host = uri.getHost();
            int patternId = AppUtils.getDrawableId(context, host);
            // The resource must be a bitmap for this cast. Repeat tiling in both directions fills
            // any bounds.
            BitmapDrawable pattern = (BitmapDrawable) resources.getDrawable(patternId);
            pattern.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            drawable = new BitmapStickerDrawable(host, pattern);
        }
        // Null for any scheme other than color and patterns.
        return drawable;
    }

    public static Drawable createSizedDrawable(Context context, Uri uri, Layout layout) {
        Drawable drawable = createDrawable(context, uri);
        drawable.setBounds(0, 0, layout.getSize().width, layout.getSize().height);
        // PaintDrawable also gets the layout size as its intrinsic size, so views that measure it
        // see those dimensions.
        if (drawable instanceof PaintDrawable) {
            ((PaintDrawable) drawable).setIntrinsicWidth(layout.getSize().width);
            ((PaintDrawable) drawable).setIntrinsicHeight(layout.getSize().height);
        }
        return drawable;
    }

    public static boolean isTransparentColor(Uri uri) {
        return StickerUris.isColorUri(uri) && "0".equals(uri.getHost());
    }

    public static Drawable createPreviewDrawable(Context context, Uri uri, Layout layout) {
        Drawable drawable;
        if (StickerUris.isPatternUri(uri)) {
            // Pattern previews use a separate resource named after the host plus _preview, for
            // example dots_preview, and are not resized to the layout.
            int resId = AppUtils.getDrawableId(context, uri.getHost() + "_preview");
            drawable = context.getResources().getDrawable(resId);
        } else {
            drawable = createSizedDrawable(context, uri, layout);
        }
        return drawable;
    }
}
