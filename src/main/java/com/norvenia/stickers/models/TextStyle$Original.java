/*
 * Plain text style that adds no effect of its own and relies on the base drawing; the short
 * constructor defaults flags to 1.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TextStyle$Original extends TextStyle {
   public static final Parcelable.Creator<TextStyle$Original> CREATOR = new OriginalCreator();

   public TextStyle$Original(int fontIndex, int textColor) {
      this(fontIndex, textColor, 1);
   }

   public TextStyle$Original(int fontIndex, int textColor, int flags) {
      super(0, 0, 0.0F, 0.0F, 0.0F, 0.0F, fontIndex, textColor, flags);
      // leave room below the text for the underline
      if(this.hasFlag(64)) {
         this.padBottom = 50.0F;
      }

   }

   /**
    * Pads are read from the parcel, so the underline padding set by the other constructor survives
    * a round trip.
    */
   public TextStyle$Original(Parcel parcel) {
      super(parcel);
   }
}
