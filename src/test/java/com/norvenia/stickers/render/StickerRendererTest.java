/*
 * Renders two photo cells and a text sticker with StickerRenderer.drawStickers into four 200 x 50
 * strips of a 200 x 200 layout, using one Recorder canvas per strip. The Recorder keeps its own
 * matrix and clip stack and maps each bitmap draw to strip pixels, dropping draws that are clipped
 * away. The test shifts those rects down by the strip's top to place them in image coordinates.
 * topmostAt then takes the last recorded draw at a point as the visible one, and text draws are
 * counted by their string.
 */
package com.norvenia.stickers.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;

import com.norvenia.stickers.controls.CroppedImageDrawable;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.controls.TextSticker;
import com.norvenia.stickers.models.ClipParams;
import com.norvenia.stickers.models.Layout;
import com.norvenia.stickers.models.RectClip;
import com.norvenia.stickers.models.StickerData;
import com.norvenia.stickers.models.TextStyle;
import com.norvenia.stickers.utils.StickerLoadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The export's strip drawing. LEGACY graphics keep no pixels of transformed draws, so a canvas that
 * follows the matrix and clip stack records where each bitmap lands instead.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerRendererTest {

    /** One drawn bitmap and the area it covers in the strip. */
    static class Recorder extends Canvas {
        /**
         * Saved states, each holding copies of the matrix and the clip rect at save time.
         */
        final ArrayDeque<Object[]> stack = new ArrayDeque<>();
        /**
         * Pairs of a bitmap and the rect it covers in strip pixels, in draw order, so later
         * entries lie on top.
         */
        final List<Object[]> bitmaps = new ArrayList<>();
        final List<String> texts = new ArrayList<>();
        /**
         * Composed with pre-operations like Canvas's own matrix, so the latest call applies first
         * to drawn coordinates.
         */
        Matrix m = new Matrix();
        /**
         * The current clip in strip pixels, starting as the whole bitmap.
         */
        RectF clip;

        Recorder(Bitmap b) {
            super(b);
            clip = new RectF(0, 0, b.getWidth(), b.getHeight());
        }

        /**
         * Returns the depth after the push, so restoreToCount with that value pops this save and
         * every later one.
         */
        @Override public int save() { stack.push(new Object[]{new Matrix(m), new RectF(clip)}); return stack.size(); }
        @Override public void restore() { Object[] s = stack.pop(); m = (Matrix) s[0]; clip = (RectF) s[1]; }
        /**
         * Pops while depth >= n: after saves returning 1 and 2, restoreToCount(2) pops once and
         * restoreToCount(1) pops both.
         */
        @Override public void restoreToCount(int n) { while (stack.size() >= n) restore(); }
        @Override public void concat(Matrix x) { m.preConcat(x); }
        @Override public void translate(float dx, float dy) { m.preTranslate(dx, dy); }
        @Override public void scale(float sx, float sy) { m.preScale(sx, sy); }
        @Override public void rotate(float d) { m.preRotate(d); }

        /**
         * Maps the rect with the current matrix to its axis-aligned bounds and intersects it with
         * the clip; the op is ignored, so every call narrows the clip.
         */
        @Override public boolean clipRect(RectF r, Region.Op op) {
            RectF t = new RectF(r);
            m.mapRect(t);
            // RectF.intersect leaves the clip unchanged when nothing overlaps, so it is emptied
            // here to make every later draw miss.
            if (!clip.intersect(t)) clip.setEmpty();
            return true;
        }

        /**
         * Without a destination, the bitmap covers its own width and height from (l, t).
         */
        @Override public void drawBitmap(Bitmap b, float l, float t, Paint p) { add(b, new RectF(l, t, l + b.getWidth(), t + b.getHeight())); }
        /**
         * Only the destination counts; the source rect is ignored.
         */
        @Override public void drawBitmap(Bitmap b, Rect src, RectF dst, Paint p) { add(b, dst); }
        @Override public void drawTextOnPath(String text, Path path, float h, float v, Paint p) { texts.add(text); }

        /**
         * Maps the draw rect to strip pixels and crops it to the clip; a draw that is wholly
         * clipped is not recorded, so it can never win topmostAt.
         */
        void add(Bitmap b, RectF r) {
            RectF t = new RectF(r);
            m.mapRect(t);
            if (t.intersect(clip)) bitmaps.add(new Object[]{b, t});
        }
    }

    final Context ctx = RuntimeEnvironment.getApplication();
    final Map<Uri, Bitmap> photos = new HashMap<>();
    /**
     * Answers at once with one 100 x 100 bitmap per uri, so each cell's photo can be looked up by
     * uri afterwards.
     */
    final StickerLoadListener loader = (uri, sticker, callback) ->
            callback.onBitmapLoaded(photos.computeIfAbsent(uri, u -> Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

    @Test
    public void twoCellsAndTextAreDrawnStripByStrip() {
        List<StickerDrawable> stickers = new ArrayList<>();
        for (RectF cell : new RectF[]{new RectF(0, 0, 0.5f, 1), new RectF(0.5f, 0, 1, 1)}) {
            CroppedImageDrawable photo = new CroppedImageDrawable(ctx, Uri.parse("photo://" + stickers.size()), loader, null);
            photo.setClipAndFit(new RectClip(cell));
            stickers.add(photo);
        }
        stickers.add(new TextSticker(ctx, "Hi", TextStyle.getCurrent()));
        StickerData data = new StickerData();
        data.setLayout(new Layout(200, 200));
        data.getLayout().setParams(new ClipParams());

        List<Object[]> drawn = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (int top = 0; top < 200; top += 50) {
            // A new Recorder per strip, so no clip or matrix carries over from the strip before.
            Recorder strip = new Recorder(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888));
            StickerRenderer.drawStickers(strip, top, 200, 200, stickers, data);
            for (Object[] d : strip.bitmaps) {
                ((RectF) d[1]).offset(0, top);
                drawn.add(d);
            }
            texts.addAll(strip.texts);
        }

        // The square photos overflow their 100 x 200 cells sideways; each cell shows its own photo
        // in every strip, cut at the shared edge x = 100.
        Bitmap left = photos.get(Uri.parse("photo://0")), right = photos.get(Uri.parse("photo://1"));
        // y 10, 60, 110 and 160 test one row in each strip, and x 90 and 110 lie 10 px either side
        // of the shared edge.
        for (int y = 10; y < 200; y += 50) {
            assertSame(left, topmostAt(drawn, 90, y));
            assertSame(right, topmostAt(drawn, 110, y));
        }
        // The Recorder keeps every text draw without a clip check, so one "Hi" per strip gives
        // four.
        assertEquals(Collections.nCopies(4, "Hi"), texts);
    }

    /**
     * Scans every draw and keeps the last one that contains the point, which is the one drawn on
     * top; null when none does.
     */
    static Bitmap topmostAt(List<Object[]> drawn, float x, float y) {
        Bitmap found = null;
        for (Object[] d : drawn) {
            if (((RectF) d[1]).contains(x, y)) found = (Bitmap) d[0];
        }
        return found;
    }
}
