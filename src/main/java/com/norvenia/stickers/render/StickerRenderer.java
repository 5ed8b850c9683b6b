/*
 * Exports a collage as a JPEG. buildStickerSet records the memory class in the shared static
 * handleSize, runs JpegExporter on the file and reads the EXIF back. drawStickers is the drawing
 * step for each strip. Every sticker is drawn through one of two matrices, chosen by hasClip: the
 * plain unit-to-image scale, or that scale adjusted by the layout's clip params.
 */
package com.norvenia.stickers.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.norvenia.stickers.controls.CroppedImageDrawable;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.controls.StickersImageView;
import com.norvenia.stickers.frames.FrameRenderer;
import com.norvenia.stickers.models.ExifInfo;
import com.norvenia.stickers.models.StickerData;
import com.norvenia.stickers.service.ResultListener;

import java.util.List;

/**
 * Full-size render of a collage into a JPEG file, strip by strip (JpegExporter), drawing the
 * stickers over each strip the way the canvas view draws them.
 */
public class StickerRenderer {

    /** The memory class (MB) of the running export; picks the strip size and image load size. */
    public static int handleSize;

    /** Filtered paint for scaling bitmaps into strips. */
    public static final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    /** Writes the collage to path and returns the EXIF data read back from the written file. */
    public static ExifInfo buildStickerSet(Context context, int memoryClass, String path, StickerData sticker,
                                           ResultListener listener, List<StickerDrawable> stickers) throws Exception {
        // Set before the exporter runs, since handleSize is read during the export.
        handleSize = memoryClass;
        new JpegExporter().export(context, path, sticker, listener, stickers);
        return new ExifInfo(path);
    }

    /**
     * Draws the stickers into the strip whose first row is top of a width x height image: cell
     * shadows, then the cells, the collage frame, and the other stickers above it (without cells,
     * the frame goes on top). The list is in drawing order, bottom first.
     */
    public static void drawStickers(Canvas canvas, int top, int width, int height, List<StickerDrawable> stickers,
                                    StickerData sticker) {
        int save = canvas.save();
        // Shifts the strip so that image row top lands on canvas row 0; with top 1000, a point at
        // y 1200 draws at row 200.
        canvas.translate(0, -top);
        RectF full = new RectF(0, 0, width, height);
        Matrix box = new Matrix();
        // Maps the unit square onto the image: (0.5, 0.5) goes to (540, 960) for a 1080 x 1920
        // image. Each matrix is passed to drawWithMatrix together with its inverse.
        box.setScale(width, height);
        Matrix boxInverse = new Matrix();
        box.invert(boxInverse);
        // Starts as a copy of box and changes only when the layout has params, so without params
        // clipped stickers use the plain scale.
        Matrix clipBox = new Matrix(box);
        if (sticker.getLayout().getParams() != null) {
            StickersImageView.applyClipParams(sticker.getLayout().getParams(), full, clipBox, new Matrix(), new RectF());
        }
        Matrix clipInverse = new Matrix();
        clipBox.invert(clipInverse);

        boolean hasClips = false;
        for (StickerDrawable s : stickers) {
            if (s.hasClip()) {
                hasClips = true;
                // All shadows go first, so no cell is drawn under another cell's shadow.
                s.drawShadow(canvas, clipBox, true);
            }
        }
        if (hasClips) {
            for (StickerDrawable s : stickers) {
                if (s instanceof CroppedImageDrawable) {
                    // Only CroppedImageDrawable stickers go below the frame; a clipped sticker of
                    // another type is drawn in the last pass, above it.
                    draw(canvas, s, box, boxInverse, clipBox, clipInverse);
                }
            }
            drawFrame(canvas, sticker.getFrame(), full);
        }
        for (StickerDrawable s : stickers) {
            // Draws everything not yet drawn, in list order, so later stickers cover earlier ones.
            if (!hasClips || !(s instanceof CroppedImageDrawable)) {
                draw(canvas, s, box, boxInverse, clipBox, clipInverse);
            }
        }
        if (!hasClips) {
            drawFrame(canvas, sticker.getFrame(), full);
        }
        // Undoes the translation, so the caller's canvas is unchanged for the next strip.
        canvas.restoreToCount(save);
    }

    private static void draw(Canvas canvas, StickerDrawable s, Matrix box, Matrix boxInverse, Matrix clipBox,
                             Matrix clipInverse) {
        if (s.hasClip()) {
            // The matrix follows each sticker's own hasClip, not its class.
            s.drawWithMatrix(canvas, clipBox, clipInverse);
        } else {
            s.drawWithMatrix(canvas, box, boxInverse);
        }
    }

    private static void drawFrame(Canvas canvas, FrameRenderer frame, RectF rect) {
        if (frame != null) {
            frame.drawFrame(canvas, rect);
        }
    }
}
