/*
 * Base for sticker drawables that render a frame. Each one wraps a Frame, is made non-focusable
 * with no focus border at construction, and routes the inherited drawContent to the subclass's
 * drawContent2. Its saved state adds the Frame under the "frame" key on top of whatever the parent
 * saves.
 */
package com.norvenia.stickers.frames;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.models.StickerKind;

public abstract class FrameStickerDrawable extends StickerDrawable {
  public static final String TAG = FrameStickerDrawable.class.getSimpleName();
  protected Frame frame;

  public FrameStickerDrawable(Context c, Frame frame) {
    super(c);
    setFrame(frame);
    makeUnfocusable();
  }

  private void makeUnfocusable() {
    setFocusBorder(false);
    setFocusable(false);
  }

  @Override
  public StickerKind getKind() {
    // Null unless a subclass overrides it, as BorderFrame does.
    return null;
  }

  @Override
  public final void drawContent(Canvas canvas, Matrix tm, Matrix matrix, PointF scale) {
    // drawContent is final, so subclasses draw only through drawContent2.
    drawContent2(canvas, tm, matrix, scale);
  }

  public abstract void drawFrame(Canvas c, RectF rect);

  /**
   * Set frame
   */
  public void setFrame(Frame frame) {
    this.frame = frame;
  }

  /**
   * @return frame.
   */
  public Frame getFrame() {
    return frame;
  }

  /**
   * The space a subclass reserves around its content; BorderFrame returns its stroke padding.
   */
  public abstract Rect getInsets();

  @Override
  public Bundle saveState() {
    Bundle b = super.saveState();
    // A parent that saves nothing still produces a bundle holding the frame.
    if (null == b) {
      b = new Bundle();
    }
    b.putParcelable("frame", frame);
    return b;
  }

  protected abstract void drawContent2(Canvas canvas, Matrix tm, Matrix matrix, PointF scale);
}
