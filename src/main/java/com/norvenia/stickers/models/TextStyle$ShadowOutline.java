/*
 * Draws layered text: inside a saved canvas state an optional outline and a shadow copy, then the
 * outline at the original position, then the text itself. applyShadowOutline prepares two paints
 * from the caller's: strokePaint, which is the inherited textPaint, for an outline based on
 * fillColor, and fillPaint, made on first use, for a shadow copy based on typeFlagsColor. Flag 16
 * gives a thickened copy moved by a canvas translation, flag 32 a stroked copy with a shadow
 * layer, and neither a filled copy with a shadow layer. Flags 1 and 16384 choose the text color.
 */
package com.norvenia.stickers.models;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;

import com.norvenia.stickers.utils.AppUtils;

public class TextStyle$ShadowOutline extends TextStyle {
   public static final Parcelable.Creator<TextStyle$ShadowOutline> CREATOR = new ShadowOutlineCreator();
   private TextPaint fillPaint;
   private TextPaint strokePaint;

   public TextStyle$ShadowOutline(int fillColor, float strokeWidth, int typeFlagsColor, float shadowRadius, float shadowDx, float shadowDy, int fontIndex, int textColor) {
      this(fillColor, strokeWidth, typeFlagsColor, shadowRadius, shadowDx, shadowDy, fontIndex, textColor, 1);
   }

   public TextStyle$ShadowOutline(int fillColor, float strokeWidth, int typeFlagsColor, float shadowRadius, float shadowDx, float shadowDy, int fontIndex, int textColor, int flags) {
      super(typeFlagsColor, fillColor, AppUtils.dipToPx(shadowRadius), AppUtils.dipToPx(shadowDx), AppUtils.dipToPx(shadowDy), AppUtils.dipToPx(strokeWidth), fontIndex, textColor, flags);
      this.strokePaint = this.textPaint;
      // Flag 256 also outlines the shadow copy, so the shadow reaches one stroke width further.
      float around;
      if(this.hasFlag(256)) {
         around = this.strokeWidth;
      } else {
         around = 0.0F;
      }

      // Each pad covers the farther of shadow and stroke: with stroke 6, radius 0, dx 24 and flag
      // 256 off, padLeft is min(0, min(24, -6)) = -6 and padRight is max(0, max(24, 6)) = 24.
      this.padLeft = Math.min(0.0F, Math.min(this.shadowDx - this.shadowRadius - around, -this.strokeWidth));
      this.padTop = Math.min(0.0F, Math.min(this.shadowDy - this.shadowRadius - around, -this.strokeWidth));
      this.padRight = Math.max(0.0F, Math.max(this.shadowDx + this.shadowRadius + around, this.strokeWidth));
      this.padBottom = Math.max(0.0F, Math.max(this.shadowDy + this.shadowRadius + around, this.strokeWidth));
   }

   public TextStyle$ShadowOutline(Parcel parcel) {
      super(parcel);
      this.strokePaint = this.textPaint;
   }

   private void applyShadowOutline(Paint paint, PointF scale, StyledDrawer drawer) {
      // Neither constructor sets fillPaint, including the Parcel one, so it is created here on
      // first use and reused afterwards.
      if(this.fillPaint == null) {
         this.fillPaint = new TextPaint();
      }

      int strokeColor;
      // Flag 8192 outlines in the paint's RGB, otherwise in fillColor's, with alpha capped by the
      // paint's.
      if(this.hasFlag(8192)) {
         strokeColor = blendColor(paint, this.fillColor);
      } else {
         strokeColor = blendAlpha(paint, this.fillColor);
      }

      this.strokePaint.set(paint);
      this.strokePaint.setStyle(Paint.Style.STROKE);
      this.strokePaint.setStrokeWidth(scaleForBounds(this.strokeWidth, scale));
      this.strokePaint.setColor(strokeColor);

      int shadowColor;
      // Flag 4096 likewise takes the shadow RGB from the paint instead of typeFlagsColor.
      if(this.hasFlag(4096)) {
         shadowColor = blendColor(paint, this.typeFlagsColor);
      } else {
         shadowColor = blendAlpha(paint, this.typeFlagsColor);
      }

      this.fillPaint.set(paint);
      this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      this.fillPaint.setColor(shadowColor);
      // The copy is thickened by the scaled shadow radius and gets no shadow layer; drawWith
      // supplies its offset.
      if(this.hasFlag(16)) {
         this.fillPaint.setStrokeWidth(scaleForBounds(this.shadowRadius, scale));
      } else if(this.hasFlag(32)) {
         // Flag 32 draws the copy as an outline of stroke width that casts the shadow.
         this.fillPaint.setStyle(Paint.Style.STROKE);
         this.fillPaint.setStrokeWidth(scaleForBounds(this.strokeWidth, scale));
         float radius = clampScale(scaleForBounds(this.shadowRadius, scale));
         float dx = scaleForPaint(this.shadowDx, scale, paint, drawer);
         float dy = scaleForPaint(this.shadowDy, scale, paint, drawer);
         this.fillPaint.setShadowLayer(radius, dx, dy, shadowColor);
      } else {
         // Default: a plain filled copy whose shadow layer produces the shadow.
         this.fillPaint.setStrokeWidth(0.0F);
         float radius = clampScale(scaleForBounds(this.shadowRadius, scale));
         float dx = scaleForPaint(this.shadowDx, scale, paint, drawer);
         float dy = scaleForPaint(this.shadowDy, scale, paint, drawer);
         this.fillPaint.setShadowLayer(radius, dx, dy, shadowColor);
      }

   }

   @Override
   public void drawWith(Canvas canvas, StyledDrawer drawer, Paint paint, PointF scale) {
      this.applyShadowOutline(paint, scale, drawer);
      // The save confines the translation to the outline and shadow copy drawn before restore.
      canvas.save();
      // flag 16: shift the shadow copy instead of using a shadow layer
      if(this.hasFlag(16)) {
         float dx = scaleForBounds(this.shadowDx, scale);
         float dy = scaleForBounds(this.shadowDy, scale);
         this.matrix.setTranslate(dx, dy);
         canvas.concat(this.matrix);
      }

      if(this.hasFlag(256)) {
         // With flag 256 the outline is also drawn at the shifted position, around the shadow
         // copy.
         drawer.drawWithPaint(this.strokePaint);
      }

      drawer.drawWithPaint(this.fillPaint);
      canvas.restore();
      // The outline at the original position is drawn after the copy so it stays on top of it.
      drawer.drawWithPaint(this.strokePaint);
      if(this.hasFlag(1)) {
         drawer.drawWithPaint(paint);
      } else {
         // The caller's paint is recolored for this one pass and restored afterwards.
         int saveColor = paint.getColor();
         int color;
         // Flag 16384 takes the paint's RGB, otherwise textColor's; either result is then capped
         // by the paint's alpha.
         if(this.hasFlag(16384)) {
            color = blendColor(paint, this.textColor);
         } else {
            color = this.textColor;
         }

         paint.setColor(blendAlpha(paint, color));
         drawer.drawWithPaint(paint);
         paint.setColor(saveColor);
      }

      drawer.finish();
   }
}
