/*
 * Draws one or more lines of text as a sticker, sizing the font so the text block fits the sticker
 * rect and laying out each line along its own straight Path. drawContent reads the base class
 * change flags and the needsRebuild and needsRedraw fields to decide how much to recompute. That
 * can be the font size, the line paths, and on a hardware-accelerated canvas a cached Bitmap and
 * the matrix that places it. On a software canvas the lines are drawn straight onto the canvas
 * inside clipBounds. setText must run before any measuring, because it fills lines and sizes the
 * per-line arrays.
 */
package com.norvenia.stickers.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.norvenia.stickers.models.StickerKind;
import com.norvenia.stickers.models.TextStyle;
import com.norvenia.stickers.utils.DisplayUtils;
import com.norvenia.stickers.utils.FontCache;

public class TextSticker extends StickerDrawable {
    public static final String TAG2 = TextSticker.class.getSimpleName();

    public static final String SIMPLE_NAME = TextSticker.class.getSimpleName();
    public static final StickerKind KIND = StickerKind.Text;
    /**
     * Colors used one after another for each non-space character when the color field carries the
     * palette marker checked in drawLines.
     */
    public static final int[] PALETTE = {-1, -6842473, -16777216, -267590, -343204, -881912, -3400426, -5492686,
            -444072, -1616500, -280157, -1256260, -2579598, -11851238, -7648683, -10868908, -6529893, -9747798,
            -16566940, -15575416, -12684094, -2954758, -12034716, -6374990, -10435651, -16731989, -14967675,
            -15092853, -9457024, -12869547, -5581701, -2168902};

    /**
     * Copy of the base paint that does all text measuring and drawing. It stays null until
     * initPaint, which is why setColor and loadTypeface check it first.
     */
    private TextPaint paint2;
    /**
     * Trimmed, non-empty lines. After setText succeeds there is at least one.
     */
    private String[] lines;
    /**
     * Canvas matrix from the last rebuild. While it is null, the next draw does a full rebuild.
     */
    private Matrix textMatrix;
    /**
     * linePaths, lineOffsets, lineBounds and charWidths all have one slot per line and are
     * reallocated by setText whenever the line count changes.
     */
    private Path[] linePaths;
    private float[] lineOffsets;
    private RectF[] lineBounds;
    private float[][] charWidths;
    /**
     * Exists only while drawing on a hardware-accelerated canvas; the software path recycles it
     * and sets it to null.
     */
    private Bitmap textBitmap;

    private TextStyle style = TextStyle.getCurrent();
    private int color = Color.WHITE;
    /**
     * Extra room the style asks for around the text, filled by measurePadding and multiplied by
     * scale in renderBitmap.
     */
    private RectF padding = new RectF();
    private int typefaceId = -1;
    private Path path = new Path();
    /**
     * Scratch arrays for matrixChanged, so no new arrays are needed on each frame.
     */
    private float[] valuesA = new float[9];
    private float[] valuesB = new float[9];
    /**
     * Sticker rect mapped to canvas coordinates, shrunk about its center when a maxSize is given.
     */
    private final RectF clipBounds = new RectF();
    private final Matrix bitmapMatrix = new Matrix();
    private final RectF bitmapSource = new RectF(0, 0, 0, 0);
    /**
     * Set by setText and applyTypeface and cleared in updateBounds; while set, drawContent takes
     * the full rebuild branch.
     */
    private boolean needsRebuild = false;
    /**
     * Set by setColor and setStyle and cleared by renderBitmap, so the cached bitmap gets
     * repainted.
     */
    private boolean needsRedraw = false;
    /**
     * Always CENTER, so layoutLines only ever takes the centered branch.
     */
    private final Paint.Align alignment = Paint.Align.CENTER;
    /**
     * Bitmap downscale factor from renderBitmap, never above 1.
     */
    private float scale = 1.0f;
    private Matrix rotationMatrix = new Matrix();
    private RectF drawRect = new RectF();
    /**
     * Set by setTypefaceId when the id differs; updateBounds then keeps the current rect width
     * instead of the new text width.
     */
    private boolean sizeChanged = false;

    /**
     * initPaint runs last. It builds paint2 from the color and typefaceId already stored, so
     * nothing above can reach the paint.
     */
    public TextSticker(Context context, String text, TextStyle style) {
        super(context);

        setText(text);
        setStyle(style);
        initPaint();
    }

    /**
     * Each key is type-checked, and a missing or wrong value throws IllegalArgumentException
     * naming the key.
     */
    public TextSticker(Context context, Bundle savedState) {
        super(context, savedState);

        Object obj = savedState.get(StickerKind.EXTRA);
        if (!(obj instanceof StickerKind)) {
            throw new IllegalArgumentException(StickerKind.EXTRA);
        }

        StickerKind kind = (StickerKind) obj;
        if (!KIND.equals(kind)) {
            throw new IllegalArgumentException("Illegal sticker kind!");
        }

        obj = savedState.get("text");
        if (!(obj instanceof String)) {
            throw new IllegalArgumentException("text");
        }
        String text = (String) obj;
        setText(text);

        obj = savedState.get("text_color");
        if (!(obj instanceof Integer)) {
            throw new IllegalArgumentException("text_color");
        }
        int color = (Integer) obj;
        setColor(color);

        obj = savedState.get("assets_typeface_id");
        if (!(obj instanceof Integer)) {
            throw new IllegalArgumentException("assets_typeface_id");
        }
        int typefaceId = (Integer) obj;
        // Throws for an id FontCache rejects. paint2 is still null here, so the typeface is only
        // applied later, by initPaint.
        applyTypeface(typefaceId);

        obj = savedState.get("text_style");
        if (!(obj instanceof TextStyle)) {
            throw new IllegalArgumentException("text_style");
        }
        TextStyle style = (TextStyle) obj;

        // Assigned directly instead of through setStyle, so applyToTarget and measurePadding are
        // not run on restore.
        this.style = style;
        initPaint();
    }

    @TargetApi(11)
    @Override
    protected void drawContent(Canvas canvas, Matrix canvasMatrix,
                               Matrix textDrawMatrix, PointF textSize) {
        /*
         * On a hardware accelerated canvas the text is rendered into a Bitmap
         * and then drawn as a Bitmap.
         */
        final boolean hardwareAccelerated = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && canvas.isHardwareAccelerated();

        // A switch into or out of hardware-accelerated drawing shows up as a bitmap that is
        // missing or left over. It is flagged with Integer.MAX_VALUE through addChanges, and the
        // shadow is rebuilt for the new mode.
        if (hardwareAccelerated == (textBitmap == null)) {
            super.addChanges(Integer.MAX_VALUE);
            updateShadow();
        }

        // Zero means no limit. On a hardware canvas the text is capped to the shorter canvas side;
        // for example, a 1080 x 1920 canvas gives 1080.
        final float maxSize = hardwareAccelerated ? Math.min(canvas.getWidth(), canvas.getHeight()) : 0;

        // Full rebuild, taken on the first draw or after a text or typeface change.
        if (needsRebuild || textMatrix == null) {
            if (textMatrix == null) {
                textMatrix = new Matrix(canvasMatrix);
                fitTextSize(canvasMatrix, 0);
            } else {
                textMatrix.set(canvasMatrix);

                if (super.hasChange(2)) {
                    fitTextSize(canvasMatrix, 0);
                }
            }

            // updateBounds reshapes rect to the measured text and clears needsRebuild. The size
            // fit is then redone against the new rect.
            updateBounds(textDrawMatrix);

            fitTextSize(canvasMatrix, maxSize);
            layoutLines(canvasMatrix, maxSize);

            if (hardwareAccelerated) {
                renderBitmap();
                updateBitmapMatrix();
            }
        } else if (super.hasChange(2) || matrixChanged(textMatrix, canvasMatrix, hardwareAccelerated)) {
            if (hardwareAccelerated) {
                fitTextSize(canvasMatrix, maxSize);
                layoutLines(canvasMatrix, maxSize);
                renderBitmap();
                updateBitmapMatrix();
            } else {
                fitTextSize(canvasMatrix, 0);
                layoutLines(canvasMatrix, 0);
            }

            // Stored so the next frame's comparison is made against the matrix actually used for
            // layout.
            textMatrix.set(canvasMatrix);
        } else if (hardwareAccelerated) {
            // A color or style change, or change 4, needs the bitmap repainted. Change 5 only
            // needs it placed again.
            if (needsRedraw || super.hasChange(4)) {
                updateShadow();
                renderBitmap();
                updateBitmapMatrix();
            }

            if (super.hasChange(5)) {
                updateBitmapMatrix();
            }
        } else if (super.hasChange(4)) {
            layoutLines(canvasMatrix, 0);
        } else if (super.hasChange(1)) {
            mapClipBounds(canvasMatrix, 0);
        }

        // Cleared only after every hasChange check above, so each flag is seen for exactly one
        // frame.
        super.clearChanges();

        if (hardwareAccelerated) {
            canvas.drawBitmap(textBitmap, bitmapMatrix, super.getPaint());
        } else {
            // Freeing the bitmap here keeps the mode check at the top from firing again on the
            // next software frame.
            if (textBitmap != null && !textBitmap.isRecycled()) {
                textBitmap.recycle();
                textBitmap = null;
            }

            canvas.save();
            // Line paths are built relative to clipBounds.left and top in layoutLines, so drawing
            // happens in clip-local coordinates.
            canvas.translate(clipBounds.left, clipBounds.top);

            drawRect.set(clipBounds);
            // sets drawRect offset to (0,0)
            drawRect.offsetTo(0, 0);
            style.setupGradient(canvas, drawRect, getRotation(), paint2, contentSize);

            drawLines(canvas);

            canvas.restore();
        }
    }

    /**
     * Normal mode draws each whole line along its path. Palette mode draws every character on its
     * own, shifted along the path by the summed widths of the characters before it.
     */
    private void drawLines(Canvas canvas) {
        final int length = lines.length;
        // The index is not reset per line, so the palette sequence carries on into the next line.
        int paletteIndex = 0;
        // this special color value paints every character with a palette color
        final boolean paletteMode = (color & 0xFFFFFF) == 0x12345;
        // ORing with 0xFFFFFF keeps only the alpha of color. ANDing a palette entry with it then
        // gives the palette RGB at that alpha; for example, alpha 0x80 gives mask 0x80FFFFFF.
        final int alphamask = color | 0xFFFFFF;

        for (int i = 0; i < length; i++) {
            if (!paletteMode) {
                style.drawOnPath(canvas, lines[i], linePaths[i], lineOffsets[i],
                        0, paint2, contentSize, typefaceId);
                continue;
            }

            final int defaultColor = paint2.getColor();
            float offset = 0;
            for (int j = 0; j < lines[i].length(); j++) {
                offset += (j == 0) ? 0 : charWidths[i][j - 1];
                String x = lines[i].substring(j, j + 1);
                paint2.setColor(PALETTE[paletteIndex % PALETTE.length] & alphamask);
                // A space is drawn with the current palette color but does not move the index, so
                // the next visible character gets that color.
                if (!" ".equals(x)) {
                    paletteIndex++;
                }

                style.drawOnPath(canvas, x, linePaths[i], lineOffsets[i] + offset,
                        0, paint2, contentSize, typefaceId);
            }
            // Puts the paint's color back so later drawing and measuring use the normal color.
            paint2.setColor(defaultColor);
        }
    }

    /**
     * Picks the font size from whichever dimension is tighter. Example: text 200 x 50 at size 20
     * with no padding, rect mapped to 400 x 200; textRatio 4 is not below canvasRatio 2, so the
     * size is 20 / 200 * 400 = 40.
     */
    private void fitTextSize(Matrix canvasMatrix, float maxSize) {
        final RectF textBounds = new RectF();

        // Fills textBounds; the returned value is the multi-line height trim from measureText,
        // which is 0 for a single line.
        float padding = measureText(textBounds);
        float textWidth = textBounds.width();
        float height = textBounds.height();

        // Leaves the size unchanged when there is nothing to measure, which avoids dividing by
        // zero below.
        if (textWidth <= 0.0f || height <= 0.0f) return;

        float textHeight = padding + height;
        double textRatio = textWidth / textHeight;
        canvasMatrix.mapRect(textBounds, rect);
        float width = textBounds.width();
        height = textBounds.height();

        if (width <= 0.0f || height <= 0.0f) return;

        // Scales both sides by the same factor until the longer one equals maxSize, e.g. 2000 x
        // 1000 with a cap of 1080 becomes 1080 x 540.
        if (maxSize > 0.0f && (width > maxSize || height > maxSize)) {
            double x = maxSize / Math.max(width, height);
            width = (float) (width * x);
            height = (float) (height * x);
        }

        // Adds the padding scaled to canvas units, so the text ratio and canvas ratio are compared
        // on the same footing.
        height += padding * (height / textHeight);
        double canvasRatio = width / height;

        float fontSize = paint2.getTextSize();
        fontSize = textRatio < canvasRatio ? height * (fontSize / textHeight)
                : (fontSize / textWidth) * width;
        fontSize = Math.min(fontSize, DisplayUtils.maxDisplaySide);
        paint2.setTextSize(fontSize);
        // Shadow radius and offsets depend on text size, so they are recomputed after every
        // resize.
        updateShadow();
    }

    /**
     * Reports whether the canvas matrix moved enough to redo the layout, comparing MSCALE_X (index
     * 0) and the translations (indices 2 and 5). Example for the accurate check: scales 1.0 and
     * 1.5 give 0.5 / 1.0 = 0.5, which does not count, while 1.0 and 2.0 give 1.0, which does.
     */
    private boolean matrixChanged(Matrix matrixA, Matrix matrixB, boolean accurateCheck) {
        if (matrixA.equals(matrixB)) return false;
        if (matrixA == null || matrixB == null) return false;

        final double MAX_ALLOWED_TRANS_DIFF = 0.0001;

        boolean changed = false;
        matrixA.getValues(valuesA);
        matrixB.getValues(valuesB);

        // relative change of the X scale
        float diff = Math.abs(valuesA[0] - valuesB[0]) / Math.min(Math.abs(valuesA[0]), Math.abs(valuesB[0]));

        if (accurateCheck) {
            // only a significant scale change counts (more than 70% of the smaller scale)
            changed = diff > 0.7f;
        } else {
            // any scale or translation change counts
            float translationDiff = Math.abs(valuesA[2] - valuesB[2]) + Math.abs(valuesA[5] - valuesB[5]);
            changed = diff + translationDiff > MAX_ALLOWED_TRANS_DIFF;
        }

        return changed;
    }

    /**
     * Shrinking keeps the center. Example: 2000 x 1000 with maxSize 1080 gives x = 0.54, so each
     * side moves in by dx = 460 and dy = 230.
     */
    private void mapClipBounds(Matrix matrix, float maxSize) {
        matrix.mapRect(clipBounds, rect);

        if (maxSize > 0.0f) {
            final float width = clipBounds.width();
            final float height = clipBounds.height();
            float max = Math.max(width, height);
            if (max > maxSize) {
                double x = maxSize / max;
                float dx = (float) ((width - width * x) / 2.0);
                float dy = (float) ((height - height * x) / 2.0);
                clipBounds.left += dx;
                clipBounds.right -= dx;
                clipBounds.top += dy;
                clipBounds.bottom -= dy;
            }
        }
    }

    /**
     * Builds one straight path per line in clip-local coordinates, using the current font metrics
     * and padding, and fills lineOffsets and charWidths for drawLines.
     */
    private void layoutLines(Matrix matrix, float maxSize) {
        mapClipBounds(matrix, maxSize);
        // The sticker center mapped to the canvas and then made clip-relative; it is the pivot for
        // rotation.
        float[] points = new float[]{rect.centerX(), rect.centerY(), 0, 0};
        matrix.mapPoints(points, 0, points, 0, 2);
        PointF pointF = new PointF(points[0] - clipBounds.left, 0);
        Matrix lineMatrix = null;

        // The base class is set non-rotatable on software canvases by drawWithMatrix, so there the
        // rotation is built into the line endpoints instead.
        if (!isRotatable() && rotation != 0) {
            rotationMatrix.reset();
            lineMatrix = rotationMatrix;
            lineMatrix.postRotate(rotation, pointF.x, points[1] - clipBounds.top);
        }

        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        paint2.getFontMetrics(fontMetrics);
        // Line spacing from ascent to descent, with no extra leading.
        float lineHeight = fontMetrics.descent - fontMetrics.ascent;
        int length = lines.length;

        float maxLeft = Float.MIN_VALUE;
        float maxWidth = Float.MIN_VALUE;

        for (int i = 0; i < length; i++) {
            if (lineBounds[i] == null) {
                lineBounds[i] = new RectF();
            }

            measureLine(lines[i], lineBounds[i]);

            // Float.MIN_VALUE marks that no line has been measured yet, so the first line seeds
            // both values.
            if (maxLeft == Float.MIN_VALUE || maxWidth == Float.MIN_VALUE) {
                maxLeft = lineBounds[i].left;
                maxWidth = lineBounds[i].right;
            } else {
                maxWidth = Math.max(maxWidth, lineBounds[i].right - Math.max(0, lineBounds[i].left - maxLeft));
                maxLeft = Math.max(maxLeft, lineBounds[i].left);
            }

            final int len = lines[i].length();
            // The array only grows; getTextWidths fills the first len entries and drawLines reads
            // only those.
            if (charWidths[i] == null || charWidths[i].length < len) {
                charWidths[i] = new float[len];
            }

            paint2.getTextWidths(lines[i], charWidths[i]);
        }


        for (int i = 0; i < length; i++) {
            final RectF bounds = lineBounds[i];
            final float width = bounds.width();
            final float height = bounds.height();
            // Shifts the glyphs along the path so their left ink edge starts at padding.left.
            lineOffsets[i] = -bounds.left + padding.left;
            // The first baseline lands at -bounds.top, putting the glyph tops at y = 0; for
            // example, top -30 and bottom 8 give y = 30. Each later line steps down by lineHeight.
            pointF.y += (i > 0) ? lineHeight : height - bounds.bottom;
            points[1] = pointF.y;
            points[3] = points[1];
            float paddingWidth = padding.right + width + padding.left;

            switch (alignment) {

                case LEFT:
                    points[0] = 0;
                    points[2] = points[0] + width;
                    break;

                case RIGHT:
                    points[2] = 0;
                    points[0] = points[2] - width;
                    break;

                case CENTER:
                default:
                    // Centers the line within the widest extent. Example: maxWidth 200, maxLeft 0,
                    // width 120 gives 40, then padding.left is subtracted.
                    points[0] = Math.max(0.0f, (maxWidth - maxLeft - width) / 2.0f) - padding.left;
                    points[2] = points[0] + paddingWidth;
                    break;
            }

            if (lineMatrix != null) {
                lineMatrix.mapPoints(points);

                // Nudging equal coordinates keeps mappedEndX - points[0] non-zero for the division
                // below and keeps the path from having zero length.
                if (points[0] == points[2]) {
                    points[2] += 0.0001f;
                }

                if (points[1] == points[3]) {
                    points[3] += 0.0001f;
                }

                // keep the unrotated line length along the rotated direction
                final float mappedEndX = points[2];
                // Puts the end point paddingWidth away horizontally and scales the y change by the
                // same ratio, so the line keeps the slope of the rotated segment.
                points[2] = mappedEndX > points[0] ? points[0] + paddingWidth : points[0] - paddingWidth;
                points[3] = (points[3] - points[1])
                        * (points[2] - points[0]) / (mappedEndX - points[0]) + points[1];

                if (points[0] == points[2]) {
                    points[2] += 0.0001f;
                }

                if (points[1] == points[3]) {
                    points[3] += 0.0001f;
                }
            }

            // The path is reset and rebuilt in place, so drawLines always draws the current
            // layout.
            linePaths[i].reset();
            linePaths[i].moveTo(points[0], points[1]);
            linePaths[i].lineTo(points[2], points[3]);
        }
    }

    /*
    * Centers the sticker rect on the text bounds mapped by the given matrix.
    */
    private boolean updateBounds(Matrix textMatrix) {
        final RectF bounds = new RectF();
        measureText(bounds);

        textMatrix.mapRect(bounds);

        float s = 1;

        if (sizeChanged) {
            s = rect.width() / bounds.width();
            sizeChanged = false;
        }

        float halfWidth = s * bounds.width() / 2.0f;
        float halfHeight = s * bounds.height() / 2.0f;

        float centerX = rect.centerX();
        float centerY = rect.centerY();
        bounds.left = centerX - halfWidth;
        bounds.top = centerY - halfHeight;
        bounds.right = centerX + halfWidth;
        bounds.bottom = centerY + halfHeight;

        needsRebuild = false;

        return super.setRect(bounds, true) > 0;
    }

    /**
     * scale = sqrt(min(1, maxArea / area)) keeps the pixel count within getMaxArea. For example,
     * 4,000,000 px² against a limit of 1,000,000 gives 0.5, which halves each side.
     */
    private void renderBitmap() {
        final RectF bounds = new RectF();
        measureText(bounds);

        scale = (float) Math.sqrt(Math.min(1.0f, getMaxArea() / (bounds.width() * bounds.height())));

        measurePadding();
        padding.left *= scale;
        padding.top *= scale;
        padding.right *= scale;
        padding.bottom *= scale;

        // Size is the scaled text plus the scaled padding, rounded up so no edge pixels are cut
        // off.
        final int bmpWidth = (int) Math.ceil(bounds.width() * scale + padding.left + padding.right);
        final int bmpHeight = (int) Math.ceil(bounds.height() * scale + padding.top + padding.bottom);

        // A bitmap of the same size is reused and cleared to transparent; any other size is
        // recycled and allocated again.
        if (textBitmap != null && !textBitmap.isRecycled() &&
                (textBitmap.getWidth() != bmpWidth || textBitmap.getHeight() != bmpHeight)) {
            textBitmap.recycle();
            textBitmap = null;
        }

        if (textBitmap == null || textBitmap.isRecycled()) {
            textBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
            Log.i(TAG2, "Text Bitmap created in size " + bmpWidth + " x " + bmpHeight);
        } else {
            textBitmap.eraseColor(Color.TRANSPARENT);
        }

        final Canvas canvas = new Canvas(textBitmap);

        canvas.scale(scale, scale);
        canvas.translate(padding.left, padding.top);

        drawRect.set(0, 0, textBitmap.getWidth() / scale - padding.left - padding.right,
                textBitmap.getHeight() / scale - padding.top - padding.bottom);

        style.setupGradient(canvas, drawRect, 0, paint2, contentSize);
        drawLines(canvas);
        needsRedraw = false;
    }

    /**
     * Maps only the area inside the padding onto rect, so the padded margin is drawn outside the
     * sticker rect. FILL stretches each axis on its own.
     */
    private void updateBitmapMatrix() {
        bitmapSource.set(padding.left, padding.top,
                textBitmap.getWidth() - padding.right, textBitmap.getHeight() - padding.bottom);

        bitmapMatrix.setRectToRect(bitmapSource, rect, Matrix.ScaleToFit.FILL);
    }

    /**
     * For one line, rectF is that line's ink bounds and the result is 0. For several lines, the
     * width comes from the widest line. The height is the full line stack minus the unused space
     * above the first line's ink and below the last line's ink, and that trimmed amount is
     * returned. Example: ascent -40, descent 10, three lines, first top -30 and last bottom 5 give
     * a trim of 10 + 5 = 15, so the bottom is 150 - 15 = 135.
     */
    public float measureText(RectF rectF) {
        measureLine(lines[0], rectF);

        float textHeight = 0;
        int length = lines.length;

        if (length > 1) {
            final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
            this.paint2.getFontMetrics(fontMetrics);
            final float yTextInc = fontMetrics.descent - fontMetrics.ascent;
            // Taken from the first line's bounds, before the loop overwrites rectF.
            float maxTopPadding = -fontMetrics.ascent + rectF.top;
            float maxWidth = rectF.width();
            float maxLeft = rectF.left;
            float maxRight = rectF.right;

            for (int i = 1; i < length; i++) {
                measureLine(lines[i], rectF);

                if (rectF.width() > maxWidth) {
                    maxWidth = rectF.width();
                    maxLeft = rectF.left;
                    maxRight = rectF.right;
                }
            }

            // rectF now holds the last line, so this is the space below its ink.
            float maxBottomPadding = fontMetrics.descent - rectF.bottom;
            textHeight = maxTopPadding + maxBottomPadding;

            rectF.left = maxLeft;
            rectF.right = maxRight;
            rectF.top = 0;
            rectF.bottom = yTextInc * length - textHeight;
        }

        return textHeight;
    }

    @Override
    protected PointF measureScale(Matrix canvasMatrix, Matrix containerMatrix) {
        PointF pointF = super.measureScale(canvasMatrix, containerMatrix);
        measurePadding();
        return pointF;
    }

    private void measurePadding() {
        padding.setEmpty();
        style.expandBounds(padding, contentSize);
    }

    /**
     * Returns the glyph outline bounds with the baseline at y = 0, so top is negative above it. An
     * empty result becomes a 10 x 10 box, so callers never get zero width or height.
     */
    public RectF measureLine(String line, RectF rectF) {
        path.reset();

        this.paint2.getTextPath(line, 0, line.length(), 0, 0, path);
        path.computeBounds(rectF, true);

        if (rectF.width() == 0 || rectF.height() == 0) {
            rectF.set(0, 0, 10, 10);
        }

        return rectF;
    }

    /**
     * Scaling and rotation start off here; drawWithMatrix turns them on per canvas. 14dp is only a
     * starting size, and fitTextSize replaces it on draw.
     */
    private void initPaint() {
        setScalable(false);
        setRotatable(false);

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        paint2 = new TextPaint(getPaint());
        paint2.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, metrics));
        paint2.setColor(color);

        loadTypeface();
    }

    private void loadTypeface() {
        if (paint2 != null) {
            final Typeface typeface = FontCache.getTypeface(
                    context, typefaceId);
            paint2.setTypeface(typeface);
        }
    }

    /**
     * The same id is ignored. An invalid id throws before any state changes. needsRebuild makes
     * the next draw measure and lay out again.
     */
    private void applyTypeface(int typefaceId) {
        if (this.typefaceId != typefaceId) {
            if (!FontCache.isValidFontIndex(context, typefaceId)) {
                throw new IllegalArgumentException("Invalid typeface id!");
            }

            this.typefaceId = typefaceId;
            loadTypeface();

            needsRebuild = true;
        }
    }

    @Override
    public StickerKind getKind() {
        return KIND;
    }

    /**
     * Writes the keys the Bundle constructor reads back, with the text joined by newlines.
     */
    @Override
    public Bundle saveState() {
        Bundle bundle = super.saveState();
        bundle.putString("text", getText());
        bundle.putInt("text_color", color);
        bundle.putInt("assets_typeface_id", typefaceId);
        bundle.putParcelable("text_style", style);
        return bundle;
    }

    /**
     * Splits on newlines, trims each piece and drops blank ones; text that is all blank throws.
     * Example: "a\n \nb" keeps two lines and copies them into a new array. With no blanks, the
     * split array itself is kept.
     */
    public void setText(String text) {
        String[] lines = text.split("\n");
        int count = 0;

        for (int i = 0, length = lines.length; i < length; i++) {
            lines[i] = lines[i].trim();

            if (lines[i].length() > 0) {
                count++;
            }
        }

        if (count <= 0) {
            throw new IllegalArgumentException("Empty text!");

        } else if (count == lines.length) {
            this.lines = lines;
        } else {
            this.lines = new String[count];
        }

        count = 0;

        for (String line : lines) {
            if (line.length() > 0) {
                this.lines[count++] = line;
            }
        }

        // Existing paths and arrays are kept when the count is unchanged, since layoutLines resets
        // and refills them.
        if (linePaths == null || linePaths.length != count) {
            linePaths = new Path[count];

            for (int i = 0; i < count; i++) {
                linePaths[i] = new Path();
            }
        }

        if (lineOffsets == null || lineOffsets.length != count) {
            lineOffsets = new float[count];
        }

        if (lineBounds == null || lineBounds.length != count) {
            lineBounds = new RectF[count];
        }

        if (charWidths == null || charWidths.length != count) {
            charWidths = new float[count][];
        }

        needsRebuild = true;
    }

    public String getText() {
        final int length = lines.length;

        if (length == 1) return lines[0];

        int count = 0;

        for (String line : lines) {
            count += line.length();
        }

        if (count <= 0) {
            throw new IllegalStateException("Invalid text string!");
        }

        // Capacity is the character total plus one separator between each pair of lines.
        StringBuilder text = new StringBuilder(length - 1 + count);
        int i = 0;

        for (; i < length - 1; i++) {
            text.append(lines[i]).append("\n");
        }

        text.append(lines[i]);

        return text.toString();
    }

    /**
     * needsRedraw makes the hardware path repaint the bitmap. The palette mode in drawLines is
     * also picked through this value.
     */
    public void setColor(int color) {
        this.color = color;
        needsRedraw = true;

        if (paint2 != null) {
            paint2.setColor(this.color);
        }
    }

    public int getColor() {
        return color;
    }

    public TextStyle getStyle() {
        return style;
    }

    /**
     * applyToTarget runs before padding is measured. The first constructor calls this before
     * paint2 exists.
     */
    public void setStyle(TextStyle style) {
        this.style = style;
        this.style.applyToTarget(this);
        measurePadding();
        needsRedraw = true;
    }

    /**
     * The blur radius is 5% of the text size and the offset 1.5%; for example, size 100 gives
     * radius 5 and offsets 1.5. When rotatable, the offset (r, r) is rotated by minus the sticker
     * rotation, so 90° gives (r, -r).
     */
    private void updateShadow() {
        paint2.clearShadowLayer();

        if (textDrawShadow) {
            final float shadowDx = (float) (paint2.getTextSize() * 0.05);
            final float SHADOW_RADIUS = (float) (paint2.getTextSize() * 0.015);
            float dx = SHADOW_RADIUS, dy = SHADOW_RADIUS;

            if (isRotatable()) {
                double radians = Math.toRadians(super.getRotation());
                float cos = (float) (SHADOW_RADIUS * Math.cos(radians));
                float sin = (float) (Math.sin(radians) * SHADOW_RADIUS);
                dx = cos + sin;
                dy = cos - sin;
            }
            paint2.setShadowLayer(shadowDx, dx, dy, shadowColor);
        }
    }

    /**
     * sizeChanged has to be set before applyTypeface, whose needsRebuild leads updateBounds to
     * read it.
     */
    public void setTypefaceId(int typefaceId) {
        sizeChanged = this.typefaceId != typefaceId;
        applyTypeface(typefaceId);
    }

    public int getTypefaceId() {
        return typefaceId;
    }

    /**
     * Only a hardware-accelerated canvas lets the base class scale and rotate. Elsewhere,
     * layoutLines applies the rotation to the line paths itself.
     */
    @TargetApi(11)
    @Override
    public void drawWithMatrix(Canvas canvas, Matrix canvasMatrix, Matrix containerMatrix) {
        final boolean hardwareAccelerated = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && canvas.isHardwareAccelerated();
        setScalable(hardwareAccelerated);
        setRotatable(hardwareAccelerated);

        super.drawWithMatrix(canvas, canvasMatrix, containerMatrix);
    }
}
