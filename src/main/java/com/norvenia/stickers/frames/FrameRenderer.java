/*
 * Draws a tiled image frame around a rectangle, using the bitmaps of a FrameAssets that it starts
 * loading on construction. drawFrame maps the target rect into a scaled space set by the frame's
 * scale range and the user fraction. It then paints the pattern band, tiles the four edges between
 * the corners and draws the corners, all at the current alpha. Static helpers convert between
 * percent and scale and look up per-frame offsets.
 */
package com.norvenia.stickers.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.norvenia.stickers.utils.StickerLoadListener;

import java.util.HashMap;

/**
 * This class is responsible for rendering an image frame over an image.
 */
public class FrameRenderer {
  /**
   * Index 0 is null, meaning no frame; getFrameOffset maps null to 0 as well.
   */
  public static final String[] FRAME_NAMES = { null, "frame3", "frame5", "frame9", "frame10", "frame11", "frame12", "frame13", "frame14", "frame18", "frame19", "frame21", "frame24", "frame27" };
  /**
   * Filled on the first getFrameOffset call and kept afterwards for every instance.
   */
  private static HashMap<String, Integer> frameOffsets;

  /**
   * bounds, matrix and paint are reused on each draw so drawFrame allocates only realBounds.
   */
  private RectF bounds = new RectF();
  /**
   * The fraction that getScale uses to interpolate between minScale and maxScale; 0.5 is the
   * midpoint.
   */
  private float scale = 0.5f;
  private int alpha = 255;
  private final String frameName;
  private final float maxScale;
  private final float minScale;
  private Matrix matrix = new Matrix();
  private Paint paint = new Paint();

  public FrameRenderer(Context c, String frameName, StickerLoadListener listener) {
    this.frameName = frameName;
    this.assets = new FrameAssets(c, frameName, listener);
    this.minScale = getMinScale(this.frameName);
    this.maxScale = getMaxScale(this.frameName);
  }

  /**
   * For example, 75 becomes 0.75. There is no clamping here, unlike fractionToPercent.
   */
  public static float percentToScale(int percent) {
    return percent * 0.01f;
  }

  private int getBitmapHeight(Bitmap b) {
    return b != null ? b.getHeight() : 0;
  }

  public String getFrameName () {
    return frameName;
  }

  public static int getFrameOffset(String frameName) {
    if (frameOffsets == null) {
      frameOffsets = new HashMap<>();
      frameOffsets.put(null, 0);
      frameOffsets.put("frame3", 0);
      frameOffsets.put("frame5", 150);
      frameOffsets.put("frame9", 165);
      frameOffsets.put("frame10", 168);
      frameOffsets.put("frame11", 120);
      frameOffsets.put("frame12", 0);
      frameOffsets.put("frame13", 347);
      frameOffsets.put("frame14", 0);
      frameOffsets.put("frame18", 130);
      frameOffsets.put("frame19", 0);
      frameOffsets.put("frame21", 0);
      frameOffsets.put("frame24", 100);
      frameOffsets.put("frame27", 0);
    }
    // A name not in the table yields null, and unboxing that to int throws NullPointerException,
    // so only listed names may be passed.
    return frameOffsets.get(frameName);
  }

  private static float getMaxScale(String frameName) {
    // frame8 and frame13 get 7.68; every other name gets 11.
    return ("frame8".equals(frameName) || "frame13".equals(frameName)) ? 7.68f : 11.0f;
  }

  private static float getMinScale(String frameName) {
    return ("frame8".equals(frameName) || "frame13".equals(frameName)) ? 2.7f : ("frame15".equals(frameName)) ? 6.435f : ("frame19".equals(frameName)) ? 5.19f : 3.53f;
  }

  /**
   * Truncates and then clamps to 0..100: 0.756 gives 75 and 1.3 gives 100.
   */
  public static int fractionToPercent(float scale) {
    return Math.max(0, Math.min(100, (int) (scale * 100)));
  }

  public void setScale(float scale) {
    // Float.MIN_VALUE is treated as unset and restores 0.5. Any other value, including one outside
    // 0..1, is kept as given.
    this.scale = scale == Float.MIN_VALUE ? 0.5f : scale;
  }

  /**
   * Draws one edge strip with its tiling shader. Along the strip's length it trims to a whole
   * number of tiles, then stretches by canvas scale so those tiles fill the full length with no
   * cut tile at the end. For example, a left strip 250 high with 100-high tiles gives garbage 50,
   * yScale 0.8 and a 200-high rect. Scaled by 1.25, that draws as two tiles, each 125 high.
   */
  private void drawTiledSegment(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
    float width = right - left;
    float height = bottom - top;

    // Skipping strips of one unit or less also keeps the divisions below away from zero.
    if (width <= 1 || height <= 1) {
      return;
    }

    // Translating first makes the shader tiles start at the strip's own corner instead of the
    // canvas origin.
    canvas.translate(left, top);
    paint.setAlpha(alpha);
    float xScale = 1f, yScale = 1f;

    if (paint == assets.leftPaint) {
      float garbage = height % assets.leftEdge.getHeight();

      // The ratio is 1 only when the strip is shorter than one tile, so garbage equals height.
      // Trimming is then skipped, which avoids a zero scale, and the partial tile is drawn
      // unscaled.
      if (garbage / height == 1f) {
        garbage = 0f;
      }

      yScale = 1f - garbage / height;
      height = height - garbage;
    } else if (paint == assets.rightPaint) {
      float garbage = height % assets.rightEdge.getHeight();

      if (garbage / height == 1f) {
        garbage = 0f;
      }

      yScale = 1f - garbage / height;
      height = height - garbage;
    } else if (paint == assets.topPaint) {
      float garbage = width % assets.topEdge.getWidth();

      if (garbage / width == 1f) {
        garbage = 0f;
      }

      xScale = 1f - garbage / width;
      width = width - garbage;
    } else if (paint == assets.bottomPaint) {
      float garbage = width % assets.bottomEdge.getWidth();

      if (garbage / width == 1f) {
        garbage = 0f;
      }

      xScale = 1f - garbage / width;
      width = width - garbage;
    }

    // The reverse scale and translate after the draw return the canvas to how the caller left it.
    canvas.scale(1f / xScale, 1f / yScale);
    canvas.drawRect(0f, 0f, width , height, paint);
    canvas.scale(xScale, yScale);
    canvas.translate(-left, -top);
  }

  private void drawBitmapAt(Canvas canvas, Bitmap b, float x, float y, Paint p) {
    canvas.drawBitmap(b, x, y, p);
  }

  private int getBitmapWidth(Bitmap b) {
    return b != null ? b.getWidth() : 0;
  }

  public void drawFrame(Canvas c, RectF rect) {
    if (assets == null) {
      return;
    }
    // Saved so that restore at the end undoes the density scaling.
    c.save();
    // realBounds is a copy of the target rect, so the pattern branch can overwrite bounds without
    // moving the edges and corners.
    RectF realBounds = new RectF(rect);
    bounds.set(rect);

    float scale = getScale();
    // Maps the rect so its shorter side becomes 10000 / scale units. A 500x800 rect at scale 5
    // gives density 4 and maps to 2000x3200. The canvas is then scaled by 1/4, so it lands back on
    // the original pixels while asset bitmaps appear four times smaller. A larger getScale
    // therefore makes the frame art larger.
    float density = 10000f / Math.min(realBounds.width(), realBounds.height()) / scale;

    matrix.reset();
    matrix.setScale(density, density);
    matrix.mapRect(realBounds);

    c.scale(1f / density, 1f / density);

    // paint is used only for the corner bitmaps; the edge and pattern paints get the alpha
    // separately.
    paint.setAlpha(alpha);
    // Every piece is null-checked, so drawing before loading finishes shows only the assets that
    // have arrived.
    if (assets.pattern != null) {
      bounds.set(realBounds);
      // Insetting by half the pattern width keeps the stroke, which is one pattern width wide,
      // fully inside realBounds.
      bounds.inset(assets.pattern.getWidth() / 2f, assets.pattern.getWidth() / 2f);
      assets.patternPaint.setAlpha(alpha);
      c.drawRect(bounds, assets.patternPaint);
    }

    // Each edge runs between the corners on its side. A missing corner counts as size 0, so the
    // edge then reaches the end.
    if (assets.leftEdge != null) {
      drawTiledSegment(c, realBounds.left, realBounds.top + getBitmapHeight(assets.topLeftCorner), realBounds.left + assets.leftEdge.getWidth(), realBounds.bottom - getBitmapHeight(assets.bottomLeftCorner), assets.leftPaint);
    }

    if (assets.rightEdge != null) {
      drawTiledSegment(c, realBounds.right - assets.rightEdge.getWidth(), realBounds.top + getBitmapHeight(assets.topRightCorner), realBounds.right, realBounds.bottom - getBitmapHeight(assets.bottomRightCorner), assets.rightPaint);
    }

    if (assets.topEdge != null) {
      drawTiledSegment(c, realBounds.left + getBitmapWidth(assets.topLeftCorner), realBounds.top, realBounds.right - getBitmapWidth(assets.topRightCorner), realBounds.top + assets.topEdge.getHeight(), assets.topPaint);
    }

    if (assets.bottomEdge != null) {
      drawTiledSegment(c, realBounds.left + getBitmapWidth(assets.bottomLeftCorner), realBounds.bottom - assets.bottomEdge.getHeight(), realBounds.right - getBitmapWidth(assets.bottomRightCorner), realBounds.bottom, assets.bottomPaint);
    }

    // The corners are drawn after the edges so they sit on top where they overlap.
    if (assets.topLeftCorner != null) {
      drawBitmapAt(c, assets.topLeftCorner, realBounds.left, realBounds.top, paint);
    }

    if (assets.topRightCorner != null) {
      drawBitmapAt(c, assets.topRightCorner, realBounds.right - assets.topRightCorner.getWidth(), realBounds.top, paint);
    }

    if (assets.bottomLeftCorner != null) {
      drawBitmapAt(c, assets.bottomLeftCorner, realBounds.left, realBounds.bottom - assets.bottomLeftCorner.getHeight(), paint);
    }

    if (assets.bottomRightCorner != null) {
      drawBitmapAt(c, assets.bottomRightCorner, realBounds.right - assets.bottomRightCorner.getWidth(), realBounds.bottom - assets.bottomRightCorner.getHeight(), paint);
    }

    c.restore();
  }

  public float getScale() {
    // Linear interpolation. For most frames (3.53 to 11) at fraction 0.5 this gives 3.53 + 7.47 *
    // 0.5 = 7.265.
    return minScale + (maxScale - minScale) * scale;
  }

  /** Holds the actual asset bitmaps. */
  private FrameAssets assets;

  public void setAlpha(int alpha) {
    // Out-of-range values fall back to fully opaque instead of clamping, so -5 and 300 both give
    // 255.
    this.alpha = alpha < 0 || alpha > 255 ? 255 : alpha;
  }

  public boolean isLoaded() {
    // False until the load callback has received every asset listed for this frame.
    return assets != null && assets.isLoaded();
  }
}
