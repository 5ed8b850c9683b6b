/*
 * Combines several frames into one. It parses a comma-separated list into Frame items, builds a
 * child for each with FrameFactory, and passes bounds, rotation, alpha and draw calls to every
 * child in list order. Its insets are the per-side maximum over the children.
 */
package com.norvenia.stickers.frames;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class CompositeFrame extends FrameStickerDrawable {

    private FrameStickerDrawable[] frames;

    private Rect bounds = new Rect();

    public CompositeFrame(Context context, Frame frame, String positionData, boolean wrapDrawable) {
        super(context, frame);

        ArrayList<Frame> framesData = new ArrayList<Frame>();
        int start = 0;
        try {
            // Splits positionData at each comma: "a,b" yields Frame("a") and Frame("b"), and "a,"
            // adds a Frame("") item. An exception stops parsing but keeps the items already added,
            // so a null positionData leaves the list empty and gives a zero-length frames array.
            do {
                int comma = positionData.indexOf(",", start);
                String itemName = comma == -1 ? positionData.substring(start) : positionData.substring(start, comma);
                Frame unit = new Frame(itemName);
                framesData.add(unit);
                start = comma + 1;

                if (comma == -1)
                    break;
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        frames = new FrameStickerDrawable[framesData.size()];

        for (int i = 0; i < frames.length; i++) {
            frames[i] = FrameFactory.create(context, framesData.get(i), wrapDrawable);
        }
    }

    @Override
    public int setRectBounds(float left, float top, float right, float bottom, boolean fixed) {
        // Bounds are set on this drawable first, and its returned width is what callers get; the
        // children's return values are ignored.
        int newWidth = super.setRectBounds(left, top, right, bottom, fixed);

        if (frames != null)
            for (FrameStickerDrawable f : frames)
                f.setRectBounds(left, top, right, bottom, fixed);

        return newWidth;
    }

    @Override
    public void drawFrame(Canvas canvas, RectF rcF) {
        if (frames != null)
            for (FrameStickerDrawable f : frames)
                f.drawFrame(canvas, rcF);
    }

    @Override
    public void drawContent2(Canvas canvas, Matrix cnvM, Matrix dragM, PointF scale) {
        // Each child is drawn through its drawContent entry point, not drawContent2, with the same
        // matrices and scale.
        for (FrameStickerDrawable f : frames)
            f.drawContent(canvas, cnvM, dragM, scale);
    }

    @Override
    public Rect getInsets() {
        if (frames == null)
            return bounds;

        // Each side starts from bounds' current values. Starting from a zero bounds, children with
        // insets (4,4,4,4) and (10,2,10,2) give (10,4,10,4).
        for (FrameStickerDrawable f : frames) {
            Rect inset = f.getInsets();

            // keep the largest inset of all child frames
            bounds.set(Math.max(bounds.left, inset.left), Math.max(bounds.top, inset.top),
                    Math.max(bounds.right, inset.right), Math.max(bounds.bottom, inset.bottom));
        }

        return bounds;
    }

    @Override
    public boolean setRotation(float r) {
        super.setRotation(r);

        if (frames != null)
            for (FrameStickerDrawable f : frames)
                f.setRotation(r);

        // Returns true whatever the children return.
        return true;
    }

    @Override
    public void setAlpha(int a) {
        if (frames != null)
            for (FrameStickerDrawable f : frames)
                f.setAlpha(a);
    }

}
