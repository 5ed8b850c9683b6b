/*
 * Draws one string with its left edge and baseline on the given rectangle's left and bottom edges.
 * setup must come before drawWithPaint, which may run several times per setup with different
 * paints, and finish then releases the canvas, text and rectangle.
 */
package com.norvenia.stickers.models;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

class PlainTextDrawer
  implements StyledDrawer
{
  final TextStyle style;
  private RectF bounds;
  private Canvas canvas;
  private String text;
  private float[] widths;
  
  PlainTextDrawer(TextStyle style)
  {
    this.style = style;
  }
  
  final void setup(Canvas canvas, String text, RectF bounds)
  {
    this.canvas = canvas;
    this.text = text;
    this.bounds = bounds;
  }
  
  public void finish()
  {
    this.canvas = null;
    this.text = null;
    this.bounds = null;
  }
  
  public void drawWithPaint(Paint paint)
  {
    // draws each character in the next palette color
    if (TextStyle.isPlaceholderColor(paint))
    {
      // The width buffer only grows and is reused across calls, since getTextWidths needs at least
      // one slot per character.
      if ((this.widths == null) || (this.widths.length < this.text.length()))
      {
        this.widths = new float[this.text.length()];
      }
      paint.getTextWidths(this.text, this.widths);
      float offset = 0.0F;
      int i = 0;
      int j = 0;
      int color = paint.getColor();
      while (i < this.text.length())
      {
        float width;
        if (i == 0) {
          width = 0.0F;
        } else {
          // Each character starts after the summed widths of those before it: widths 10, 12 and 8
          // give offsets 0, 10 and 22.
          width = this.widths[(i - 1)];
        }
        offset += width;
        String str = this.text.substring(i, i + 1);
        paint.setColor(TextStyle.PALETTE[(j % TextStyle.PALETTE.length)]);
        this.canvas.drawText(str, this.bounds.left + offset, this.bounds.bottom, paint);
        i++;
        j++;
      }
      // The loop recolored the caller's paint, so its original color is put back.
      paint.setColor(color);
    }
    else
    {
      this.canvas.drawText(this.text, this.bounds.left, this.bounds.bottom, paint);
    }
  }
}
