/*
 * Paints the background of one horizontal band of a sticker layout, given the band's rectangle in
 * layout pixels. The constructor picks the source from the sticker's URI. It uses a sized pattern
 * or color drawable, a collage built from the stickers, or the photo itself. The photo is either
 * loaded once as a scaled bitmap or, when the scale is 0, kept as a BitmapRegionDecoder, so each
 * band decodes only its own region at full resolution. render is called once per band with a map
 * that persists across those calls, and release is called at the end.
 */
package com.norvenia.stickers.render;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;

import com.norvenia.stickers.controls.CollageBackgroundDrawable;
import com.norvenia.stickers.controls.CroppedBitmapDrawable;
import com.norvenia.stickers.controls.ListStickerSource;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.models.Size;
import com.norvenia.stickers.models.SizeListener;
import com.norvenia.stickers.models.StickerData;
import com.norvenia.stickers.utils.DisplayUtils;
import com.norvenia.stickers.utils.DrawableFactory;
import com.norvenia.stickers.utils.ImageLoader;
import com.norvenia.stickers.utils.ImageSizes;
import com.norvenia.stickers.utils.StickerUris;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class TileRenderer {

    private Drawable drawable;
    private BitmapRegionDecoder regionDecoder;
    private int rotation;
    private StickerData sticker;
    private Matrix matrix = new Matrix();

    private RectF dstRect = new RectF();
    private Rect srcRect = new Rect();

    public static TileRenderer create(Context context, StickerData sticker, List<StickerDrawable> stickers) throws IOException {
        return new TileRenderer(context, sticker, stickers);
    }

    private TileRenderer(Context context, StickerData sticker, List<StickerDrawable> stickers) throws IOException {
        this.sticker = sticker;
        if (StickerUris.isPatternUri(sticker.getUri()) || StickerUris.isColorUri(sticker.getUri())) {
            drawable = DrawableFactory.createSizedDrawable(context, sticker.getUri(), sticker.getLayout());
        } else if (StickerUris.defaultBlurredUri.equals(sticker.getUri())) {
            Size size = sticker.getLayout().getSize();
            float ratio = size.width / (float)size.height;
            ListStickerSource source = new ListStickerSource(context, stickers, ratio);

            CollageBackgroundDrawable cDrawable = new CollageBackgroundDrawable(source, 500);
            cDrawable.setGravity(Gravity.FILL);
            cDrawable.setBounds(0, 0, size.width, size.height);
            drawable = cDrawable;
        } else {
            Uri uri = sticker.getUri();
            if(sticker.getScale() == 0) {
                ContentResolver resolver = context.getContentResolver();
                rotation = ImageSizes.getExifOrientation(resolver, uri);
                InputStream is = resolver.openInputStream(uri);
                regionDecoder = BitmapRegionDecoder.newInstance(is, true);
            } else {
                int rendSize = StickerRenderer.handleSize;
                // The load size is the larger of half the longest display side and
                // getMaxDimension(handleSize, 1), capped at 3840; a display side of 2400 gives at
                // least 1200.
                int size = Math.min(3840, Math.max(DisplayUtils.maxDisplaySide / 2,
                        ImageSizes.getMaxDimension(rendSize, 1)));
                Bitmap bitmap = ImageLoader.loadBitmap(context, uri, size).get();

                drawable = new BitmapDrawable(bitmap);
                Size s = sticker.getLayout().getSize();
                drawable.setBounds(0, 0, s.width, s.height);
            }
        }
        if(drawable instanceof SizeListener)
            ((SizeListener)drawable).onSizeChanged(sticker.getOpacity());
    }

    /**
     * Appends a rotation by -rotation degrees and a shift back into positive coordinates for a w
     * by h area: 90 maps (x, y) to (y, w - x), 180 to (w - x, h - y), and 270 to (h - y, x). Any
     * other value leaves the matrix unchanged, so 0 adds nothing.
     */
    private static void applyRotation(Matrix matrix, int rotation, int w, int h) {
        switch (rotation) {
            case 180:
                matrix.postRotate(-rotation);
                matrix.postTranslate(w, h);
                break;
            case 270:
                matrix.postRotate(-rotation);
                matrix.postTranslate(h, 0);
                break;
            case 90:
                matrix.postRotate(-rotation);
                matrix.postTranslate(0, w);
                break;
        }
    }

    /**
     * Once a previous band exists (rect non-empty), one edge of dst is replaced by the matching
     * edge of that band, chosen by rotation, so consecutive bands meet exactly after rounding.
     * With 0, the new top becomes the previous bottom; with 180, the new bottom becomes the
     * previous top. On the first band rect is empty and dst is left alone.
     */
    private static void rotateRect(Rect rect, Rect dst, int rotation) {
        if (rect != null && rect.width() > 0 && rect.height() > 0) {
            switch (rotation) {
                case 90:
                    dst.set(rect.right, rect.top, dst.right, rect.bottom);
                    break;
                case 180:
                    dst.set(rect.left, dst.top, rect.right, rect.top);
                    break;
                case 270:
                    dst.set(dst.left, rect.top, rect.left, rect.bottom);
                    break;
                default:
                    dst.set(rect.left, rect.bottom, rect.right, dst.bottom);
            }
        }
    }

    public Bitmap render(Rect rect, Map<String, Object> cache, Bitmap dstBmp) {
        // A previous bitmap is reused only if its width matches and it is at least as tall as the
        // band, so a shorter last band keeps the taller bitmap; otherwise it is recycled and a
        // band-sized ARGB_8888 one is created.
        if(dstBmp == null || dstBmp.isRecycled() || dstBmp.getWidth() != rect.width() || dstBmp.getHeight() < rect.height()) {
            if (dstBmp != null && !dstBmp.isRecycled()) dstBmp.recycle();
           Config config = Config.ARGB_8888;
            Log.d("TestQuality", "createBitmap: " + rect.width() + "x" + rect.height());
            dstBmp = Bitmap.createBitmap(rect.width(), rect.height(), config);
        } else {
            // Cleared to black so the previous band cannot show through where the source leaves
            // pixels uncovered.
            dstBmp.eraseColor(Color.BLACK);
        }
        Canvas canvas = new Canvas(dstBmp);

        if(regionDecoder != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Config.ARGB_8888;
            options.inMutable = true;

            boolean isRotated90or270 = rotation == 90 || rotation == 270;

            Size size = sticker.getLayout().getSize() ;
            int originalWidth = size.width;
            int originalHeight = size.height;

            int srcWidth = isRotated90or270 ? regionDecoder.getHeight() : regionDecoder.getWidth();
            int srcHeight = isRotated90or270 ? regionDecoder.getWidth() : regionDecoder.getHeight();

            Rect cropRect;
            // fitBitmap runs only on the first band, with missing bounds taken as the whole unit
            // square; its crop rectangle is cached for the remaining bands.
            if (cache.containsKey("crop")) {
                cropRect = (Rect) cache.get("crop");
            } else {
                cropRect = new Rect();
                CroppedBitmapDrawable.fitBitmap(originalWidth, originalHeight, srcWidth, srcHeight,
                        sticker.getBounds() != null ? sticker.getBounds() : new RectF(0, 0, 1, 1),
                        matrix, dstRect, cropRect);
                cache.put("crop", cropRect);
            }
            Rect lastRect = cache.containsKey("lastSrcRect") ? (Rect) cache.get("lastSrcRect") : new Rect();

            Rect rotatedRect = srcRect;
            // Band edges are mapped proportionally into the crop: with a 1000x2000 layout and crop
            // (200, 0, 2200, 4000), the band (0, 400, 1000, 800) becomes (200, 800, 2200, 1600).
            rotatedRect.set(
                    cropRect.left + cropRect.width() * rect.left / originalWidth,
                    cropRect.top + cropRect.height() * rect.top / originalHeight,
                    cropRect.left + cropRect.width() * rect.right / originalWidth,
                    cropRect.top + cropRect.height() * rect.bottom / originalHeight
            );

            // The crop uses the image as displayed, so this maps the band into the decoder's
            // stored orientation and rounds it back into srcRect.
            matrix.reset();
            applyRotation(matrix, rotation, srcWidth, srcHeight);
            dstRect.set(rotatedRect);
            matrix.mapRect(dstRect);
            dstRect.round(rotatedRect);

            rotateRect(lastRect, rotatedRect, rotation);

            lastRect.set(rotatedRect);
            cache.put("lastSrcRect", lastRect);

            // Two extra pixels are decoded on each side, clamped to the image; the translation
            // below moves them outside the target so only the band's own pixels land in it.
            int margin = 2;
            Rect realRect = new Rect(
                    Math.max(0, rotatedRect.left - margin),
                    Math.max(0, rotatedRect.top - margin),
                    Math.min(regionDecoder.getWidth(), rotatedRect.right + margin),
                    Math.min(regionDecoder.getHeight(), rotatedRect.bottom + margin)
            );
            Bitmap bitmap = regionDecoder.decodeRegion(realRect, options);

            matrix.reset();
            // realRect starts up to 2 pixels before rotatedRect, so this shift is 0 to -2. The
            // rotation then undoes the stored orientation, and the scale stretches the result to
            // the band: 400 source pixels across a 1000-pixel band scale by 2.5.
            matrix.postTranslate(realRect.left - rotatedRect.left, realRect.top - rotatedRect.top);
            applyRotation(matrix, (360 - rotation) % 360, rotatedRect.width(), rotatedRect.height());
            matrix.postScale(
                    rect.width() / (float)(isRotated90or270 ? rotatedRect.height() : rotatedRect.width()),
                    rect.height() / (float)(isRotated90or270 ? rotatedRect.width() : rotatedRect.height()));
            canvas.drawBitmap(bitmap, matrix, StickerRenderer.paint);
        } else {
            // The drawable spans the whole layout, so shifting up by the band's top puts that band
            // at row 0 of the bitmap.
            canvas.translate(0, -rect.top);
            drawable.draw(canvas);
        }

        return dstBmp;
    }

    /**
     * The null result is read by JpegExporter as no error.
     */
    public String release() {
        if(regionDecoder != null)
            regionDecoder.recycle();

        return null;
    }
}
