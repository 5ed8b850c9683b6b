/*
 * Draws text over a filled or outlined rectangle. The box is drawn in setupGradient, which draw
 * calls before drawWith, so it lies beneath the glyphs; this override builds no gradient. The four
 * pads come from the 10 dp padding, negative on left and top and positive on right and bottom, and
 * are parceled by the base class while padding is recomputed on unparceling.
 */
package com.norvenia.stickers.models;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;

import com.norvenia.stickers.utils.AppUtils;

public class TextStyle$Background extends TextStyle {
   public static final Parcelable.Creator<TextStyle$Background> CREATOR = new BackgroundCreator();
   private final float padding;
   private TextPaint fillPaint;

   public TextStyle$Background(int fillColor, int fontIndex, int textColor) {
      this(fillColor, 0.0F, fontIndex, textColor, 1);
   }

   public TextStyle$Background(int fillColor, float bgStrokeWidth, int fontIndex, int textColor, int flags) {
      super(0, fillColor, 0.0F, 0.0F, 0.0F, AppUtils.dipToPx(bgStrokeWidth), fontIndex, textColor, flags);
      this.padding = AppUtils.dipToPx(10);
      // fillPaint is the inherited textPaint, so this style allocates no separate paint.
      this.fillPaint = this.textPaint;
      this.padLeft = -this.padding;
      this.padTop = -this.padding;
      this.padRight = this.padding;
      this.padBottom = this.padding;
   }

   public TextStyle$Background(Parcel parcel) {
      super(parcel);
      this.padding = AppUtils.dipToPx(10);
      this.fillPaint = this.textPaint;
   }

   private void setupFill(Paint paint, PointF scale) {
      Paint.Style style;
      // A positive stroke width gives an outlined box; zero gives a solid one.
      if(this.strokeWidth > 0.0F) {
         style = Paint.Style.STROKE;
      } else {
         style = Paint.Style.FILL;
      }

      this.fillPaint.setStyle(style);
      this.fillPaint.setStrokeWidth(scaleForBounds(this.strokeWidth, scale));
      int color;
      // Flag 8192 takes the text paint's RGB; otherwise the box keeps fillColor's RGB, in both
      // cases with alpha capped by the paint's.
      if(this.hasFlag(8192)) {
         color = blendColor(paint, this.fillColor);
      } else {
         color = blendAlpha(paint, this.fillColor);
      }

      this.fillPaint.setColor(color);
   }

   @Override
   public void setupGradient(Canvas canvas, RectF rect, float rotate, Paint paint, PointF scale) {
      this.setupFill(paint, scale);
      this.bounds.set(rect);
      // Grows the text rect on each side by the padding less the stroke width; with a null scale,
      // 30 px padding and a 6 px stroke, each edge moves out by 24.
      float expand = scaleForBounds(this.padding - this.strokeWidth, scale);
      this.bounds.inset(-expand, -expand);
      if(rotate == 0.0F) {
         canvas.drawRect(this.bounds, this.fillPaint);
      } else {
         // The rotation about the box centre applies to this rectangle only; restore undoes the
         // concat so the text that follows is unrotated.
         canvas.save();
         Matrix matrix = this.matrix;
         matrix.setRotate(rotate, this.bounds.centerX(), this.bounds.centerY());
         canvas.concat(matrix);
         canvas.drawRect(this.bounds, this.fillPaint);
         canvas.restore();
      }

   }
}
