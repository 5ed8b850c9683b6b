/*
 * Draws text once with a drop shadow. drawWith copies the caller's paint into textPaint, adds a
 * shadow layer sized for the display and font, and draws through the given drawer. Left and top
 * pads are at most zero and right and bottom pads at least zero, each covering how far the offset,
 * blurred shadow reaches.
 */
package com.norvenia.stickers.models;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvenia.stickers.utils.AppUtils;

public class TextStyle$Shadow extends TextStyle {
   public static final Parcelable.Creator<TextStyle$Shadow> CREATOR = new ShadowCreator();

   public TextStyle$Shadow(float shadowRadius, float shadowDx, float shadowDy, int fillColor, int fontIndex, int textColor) {
      this(shadowRadius, shadowDx, shadowDy, fillColor, fontIndex, textColor, 1);
   }

   public TextStyle$Shadow(float shadowRadius, float shadowDx, float shadowDy, int fillColor, int fontIndex, int textColor, int flags) {
      super(0, fillColor, AppUtils.dipToPx(shadowRadius), AppUtils.dipToPx(shadowDx), AppUtils.dipToPx(shadowDy), 0.0F, fontIndex, textColor, flags);
      // Example with radius 0: dx = -8 gives padLeft -8 and padRight 0, while dx = 18 gives
      // padLeft 0 and padRight 18.
      this.padLeft = Math.min(0.0F, this.shadowDx - this.shadowRadius);
      this.padTop = Math.min(0.0F, this.shadowDy - this.shadowRadius);
      this.padRight = Math.max(0.0F, this.shadowDx + this.shadowRadius);
      this.padBottom = Math.max(0.0F, this.shadowDy + this.shadowRadius);
   }

   public TextStyle$Shadow(Parcel parcel) {
      super(parcel);
   }

   private void applyShadow(Paint paint, PointF scale, StyledDrawer drawer) {
      int color = this.fillColor;
      // take the text's RGB with the shadow's alpha
      if(this.hasFlag(4096)) {
         color = (paint.getColor() | 0xFF000000) & (this.fillColor | 0xFFFFFF);
      }
      color = blendAlpha(paint, color);

      // clampScale keeps the radius between 1 and 25, so a near-zero radius still yields a sharp
      // shadow instead of 0, which would remove the shadow layer.
      float radius = clampScale(scaleForBounds(this.shadowRadius, scale));
      float dx = scaleForPaint(this.shadowDx, scale, paint, drawer);
      float dy = scaleForPaint(this.shadowDy, scale, paint, drawer);
      paint.setShadowLayer(radius, dx, dy, color);
   }

   @Override
   public void drawWith(Canvas canvas, StyledDrawer drawer, Paint paint, PointF scale) {
      // Working on the copy keeps the shadow layer off the caller's paint.
      this.textPaint.set(paint);
      this.applyShadow(this.textPaint, scale, drawer);
      drawer.drawWithPaint(this.textPaint);
      drawer.finish();
   }
}
