/*
 * Draws a string along a Path for a TextStyle: setup stores the canvas, text, path and offsets,
 * drawWithPaint may then run several times with different paints, and finish drops the object
 * references.
 */
package com.norvenia.stickers.models;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

class PathTextDrawer
  implements StyledDrawer
{
  final TextStyle style;
  private Canvas canvas;
  private String text;
  private Path path;
  private float x;
  private float y;
  
  PathTextDrawer(TextStyle style)
  {
    this.style = style;
  }
  
  final void setup(Canvas canvas, String text, Path path, float x, float y)
  {
    this.canvas = canvas;
    this.text = text;
    this.path = path;
    this.x = x;
    this.y = y;
  }
  
  public void finish()
  {
    this.canvas = null;
    this.text = null;
    this.path = null;
  }
  
  public void drawWithPaint(Paint paint)
  {
    // x and y go to drawTextOnPath as the horizontal and vertical offsets along the path, not as
    // canvas coordinates.
    this.canvas.drawTextOnPath(this.text, this.path, this.x, this.y, paint);
  }
}
