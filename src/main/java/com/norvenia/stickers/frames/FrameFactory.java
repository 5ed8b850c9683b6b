/*
 * Builds the drawable for a Frame from its type. Type 1 is a nine-patch from a drawable resource
 * named by the value. Type 2 is a solid border from a color string. Type 3 is a bitmap border from
 * a drawable resource. Type 4 is a composite built from the value. Unknown types, and lookups that
 * throw Resources.NotFoundException, fall back to a transparent BorderFrame.
 */
package com.norvenia.stickers.frames;

import android.content.Context;
import android.content.res.Resources;

import com.norvenia.stickers.utils.AppUtils;

public abstract class FrameFactory {

  public static FrameStickerDrawable create(Context context, Frame to) {
    // placeInBounds defaults to false; only the nine-patch and composite kinds receive it.
    return create(context, to, false);
  }

  public static FrameStickerDrawable create(Context context, Frame to, boolean placeInBounds) {
    // A null frame returns null rather than the transparent fallback.
    if(to == null) return null;
    FrameStickerDrawable frame;

    try {
      switch (to.getType()) {
        case 1:
          frame = new NinePatchFrame(context, to, AppUtils.getDrawableId(context, to.getValue()), placeInBounds);
          break;

        case 2:
          frame = new BorderFrame(context, to, to.getValue());
          break;

        case 3:
          frame = new BitmapBorderFrame(context, to, AppUtils.getDrawableId(context, to.getValue()));
          break;

        case 4:
          frame = new CompositeFrame(context, to, to.getValue(), placeInBounds);
          break;

        default:
          frame = new BorderFrame(context, to, 0x00000000); // transparent
          break;
      }
    } catch (Resources.NotFoundException e) {
      frame = new BorderFrame(context, to, 0x00000000);
    }

    return frame;
  }
}
