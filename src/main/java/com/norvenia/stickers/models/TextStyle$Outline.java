/*
 * Draws outlined text: a stroked pass followed by a normal fill pass, or only the stroke when flag
 * 512 is set. strokePaint is the inherited textPaint and is re-copied from the caller's paint on
 * every draw, so stroke settings stay off the caller's paint. Each pad extends its side by the
 * stroke width.
 */
package com.norvenia.stickers.models;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;

import com.norvenia.stickers.utils.AppUtils;

public class TextStyle$Outline extends TextStyle {
   public static final Parcelable.Creator<TextStyle$Outline> CREATOR = new OutlineCreator();
   private TextPaint strokePaint;

   public TextStyle$Outline(int fillColor, float strokeWidth, int fontIndex, int textColor) {
      this(fillColor, strokeWidth, fontIndex, textColor, 1);
   }

   public TextStyle$Outline(int fillColor, float strokeWidth, int fontIndex, int textColor, int flags) {
      super(0, fillColor, 0.0F, 0.0F, 0.0F, AppUtils.dipToPx(strokeWidth), fontIndex, textColor, flags);
      this.strokePaint = this.textPaint;
      this.padLeft = -this.strokeWidth;
      this.padTop = -this.strokeWidth;
      this.padRight = this.strokeWidth;
      this.padBottom = this.strokeWidth;
   }

   public TextStyle$Outline(Parcel parcel) {
      super(parcel);
      this.strokePaint = this.textPaint;
   }

   private void setupStroke(Paint paint, PointF scale) {
      this.strokePaint.set(paint);
      this.strokePaint.setStyle(Paint.Style.STROKE);
      this.strokePaint.setStrokeWidth(scaleForBounds(this.strokeWidth, scale));
      int color;
      // Stroke-only text keeps the paint's own color for the stroke; otherwise fillColor's RGB is
      // used with alpha capped by the paint's.
      if(this.isStrokeOnly()) {
         color = paint.getColor();
      } else {
         color = blendAlpha(paint, this.fillColor);
      }

      this.strokePaint.setColor(color);
   }

   @Override
   public void drawWith(Canvas canvas, StyledDrawer drawer, Paint paint, PointF scale) {
      this.setupStroke(paint, scale);
      // The stroke goes first so the fill pass covers its inner half along the glyph edges.
      drawer.drawWithPaint(this.strokePaint);
      if(!this.isStrokeOnly()) {
         drawer.drawWithPaint(paint);
      }

      drawer.finish();
   }

   public boolean isStrokeOnly() {
      return this.hasFlag(512);
   }
}
