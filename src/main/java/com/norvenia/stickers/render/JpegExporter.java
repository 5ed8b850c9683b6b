/*
 * Writes a sticker layout to a JPEG in horizontal bands so the whole image never has to be held at
 * once. For each band, TileRenderer paints the background into a reused bitmap, drawSlice paints
 * the stickers over it, and JPEGLibEncoder appends its rows. A map created per export carries crop
 * and edge data between bands. Interrupt checks between bands let the service stop the export.
 */
package com.norvenia.stickers.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.models.Layout;
import com.norvenia.stickers.models.StickerData;
import com.norvenia.stickers.service.InterruptibleIntentService;
import com.norvenia.stickers.service.ResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tormevex.turbo.JPEGLibEncoder;

class JpegExporter {

    private static Bitmap drawSlice(Bitmap bitmap, int top, int width, int height,
                                    List<StickerDrawable> stickers, StickerData sticker) {
        Config bConfig = bitmap.getConfig();
        if(bConfig == null) bConfig = Config.ARGB_8888;
        // Canvas needs a mutable bitmap, so an immutable one is replaced by a mutable copy and
        // then recycled; callers must keep the returned bitmap, never the argument.
        if(!bitmap.isMutable()) {
            Bitmap newBitmap = bitmap.copy(bConfig, true);
            bitmap.recycle();
            bitmap = newBitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        StickerRenderer.drawStickers(canvas, top, width, height, stickers, sticker);
        return bitmap;
    }

    public void export(Context context, String outputFile, StickerData sticker, ResultListener listener, List<StickerDrawable> list)
            throws Exception {

        Layout layout = sticker.getLayout();
        TileRenderer tileRenderer = TileRenderer.create(context, sticker, list);

        long time = System.currentTimeMillis();

        try {
            int width = layout.getSize().width;
            int height = layout.getSize().height;

            JPEGLibEncoder encoder = new JPEGLibEncoder(outputFile, width, height);
            if(!encoder.isOpen()) {
                throw new Exception("JPEGLibEncoder init error");
            }

            // The pixel budget sets the band height: a width of 2000 with the 800000 budget gives
            // linesH 400, and a height of 3000 then needs ceil(7.5) = 8 bands, the last covering
            // rows 2800 to 3000.
            int pixLimit = StickerRenderer.handleSize > 64 ? 800000 : 300000;
            int linesH = pixLimit / width;
            int hSteps = (int) Math.ceil(height / (double) linesH);

            int top, bottom;
            Rect rect = new Rect();

            Bitmap bitmap = null;
            // Passed to every render call of this export; it keeps the crop rectangle and the
            // previous band's edges, so it must be fresh for each export.
            Map<String, Object> cache = new HashMap<>(2);

            long drawTime = 0, jnitTime = 0;
            String error;

            try {
                for (int i = 0; i < hSteps; i++) {
                    InterruptibleIntentService.checkInterrupted();

                    // Band index as a whole percentage, from 0 up to below 100.
                    if(listener != null)
                        listener.onFailed(sticker, i * 100 / hSteps);

                    top = i * linesH;
                    bottom = Math.min(height, (i + 1) * linesH);

                    rect.set(0, top, width, bottom);
                    // Handing back the previous bitmap lets render reuse it instead of allocating
                    // one per band.
                    bitmap = tileRenderer.render(rect, cache, bitmap);

                    long drawTimeStart = System.currentTimeMillis();
                    bitmap = drawSlice(bitmap, top, width, height, list, sticker);
                    drawTime += System.currentTimeMillis() - drawTimeStart;

                    long jniTimeStart = System.currentTimeMillis();
                    error = encoder.encode(bitmap);
                    jnitTime += System.currentTimeMillis() - jniTimeStart;
                    if(error != null && error.length() > 0) {
                        throw new Exception("JPEGLibEncoder write error");
                    }

                    InterruptibleIntentService.checkInterrupted();
                }
            } catch (Exception e) {
                // The encoder is released before rethrowing so a failed or interrupted band still
                // closes the file; the finally then recycles the last bitmap either way.
                encoder.release();
                throw e;
            } finally {
                if (bitmap != null)
                    bitmap.recycle();
            }

            error = encoder.release();

            Log.i("JPEGTime", "Time = " + (System.currentTimeMillis() - time) + "; hSteps = " + hSteps
                    + "; jniTime = " + jnitTime + "; drawTime = " + drawTime);

            if(error != null && error.length() > 0) {
                throw new Exception("JPEGLibEncoder close error");
            }

            InterruptibleIntentService.checkInterrupted();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Runs on success and on failure, including when the encoder never opened.
            String error = tileRenderer.release();
            if (error != null && error.length() > 0) {
                throw new Exception("JPEGLibDecoder close error");
            }
        }
    }
}
