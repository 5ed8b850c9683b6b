/*
 * Draws a frame as a rectangle outline in one color. It is layered as three strokes, going from
 * wide and faint to thin and full, which softens the edge. The same layering is drawn into a given
 * rect by drawFrame and around the sticker's own rect by drawContent2. The shared paint is set to
 * stroke style once, in the constructor.
 */
package com.norvenia.stickers.frames;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.norvenia.stickers.models.StickerKind;

public class BorderFrame extends FrameStickerDrawable {
  float strokeWidth = 3;
  /**
   * The insets are the stroke width, 3, cut down to an int on every side.
   */
  private Rect padding = new Rect((int) strokeWidth, (int) strokeWidth, (int) strokeWidth, (int) strokeWidth);
  private Rect bounds = new Rect();
  private Matrix matrix = new Matrix();
  private int color;

  public BorderFrame(Context c, Frame frame, int color) {
    super(c, frame);
    this.color = color;
    getPaint().setStyle(Paint.Style.STROKE);
  }

  /**
   * A string that Color.parseColor rejects leaves the color at 0, which has zero alpha and so
   * draws nothing visible.
   */
  public BorderFrame(Context c, Frame frame, String color) {
    this(c, frame, 0);
    try {
      this.color = Color.parseColor(color);
    } catch (IllegalArgumentException ignore) {
    }
  }

  @Override
  public StickerKind getKind() {
    return StickerKind.Image;
  }

  @Override
  public void drawFrame(Canvas c, RectF rect) {
    // The masks keep RGB and AND the alpha byte with 0x11, then 0xaa, then 0xff. An opaque red
    // 0xffff0000 gives 0x11ff0000, then 0xaaff0000, then 0xffff0000. A color whose own alpha is
    // below 0xff is ANDed too, not scaled.
    getPaint().setColor(color & 0x11ffffff);
    getPaint().setStrokeWidth(5f);
    c.drawRect(rect, getPaint());

    getPaint().setColor(color & 0xaaffffff);
    getPaint().setStrokeWidth(3f);
    c.drawRect(rect, getPaint());

    getPaint().setColor(color & 0xffffffff);
    getPaint().setStrokeWidth(1f);
    c.drawRect(rect, getPaint());
  }

  @Override
  public void drawContent2(Canvas c, Matrix tm, Matrix matrix, PointF scale) {
    // The same three passes as drawFrame, drawn around getRect() instead of a passed rect.
    getPaint().setColor(color & 0x11ffffff);
    getPaint().setStrokeWidth(5f);
    c.drawRect(getRect(), getPaint());

    getPaint().setColor(color & 0xaaffffff);
    getPaint().setStrokeWidth(3f);
    c.drawRect(getRect(), getPaint());

    getPaint().setColor(color & 0xffffffff);
    getPaint().setStrokeWidth(1f);
    c.drawRect(getRect(), getPaint());
  }

  @Override
  public Rect getInsets() {
    return padding;
  }
}
