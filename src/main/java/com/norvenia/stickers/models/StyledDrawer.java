/*
 * Contract for text drawers: draw the stored text with a given paint, then finish to release
 * per-draw state.
 */
package com.norvenia.stickers.models;

import android.graphics.Paint;

abstract interface StyledDrawer
{
  public abstract void drawWithPaint(Paint paint);
  
  public abstract void finish();
}
