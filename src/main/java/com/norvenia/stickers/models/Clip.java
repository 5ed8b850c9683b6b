/*
 * Base type for a sticker's clip shape: subclasses supply the geometry for canvas clipping,
 * outline drawing, hit testing, bounds and a string form, while the base holds the shared
 * ClipParams. Each subclass writeToParcel calls super first so the type tag precedes its own data,
 * and readClip reads that tag to pick the subclass constructor, which then reads the rest.
 */
package com.norvenia.stickers.models;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;

public abstract class Clip implements Parcelable {
    public static final Creator<Clip> CREATOR = new ClipCreator();

    public static float minMarginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().getDisplayMetrics());

    protected ClipParams params =  new ClipParams();

    /**
     * Tag 0 gives RectClip, 1 gives PathClip and any other value gives MultiRectClip; the parcel
     * must be positioned at a tag written by writeToParcel.
     */
    protected static Clip readClip(Parcel in) {
        int type = in.readInt();
        return type == 0 ? new RectClip(in) : type == 1 ? new PathClip(in) : new MultiRectClip(in);
    }

    public static Clip fromString(String clipsString) {
        return new RectClip(clipsString);
    }

    public ClipParams getParams() {
        return params;
    }

    public void clipCanvas(Canvas c, Matrix matrix) {
        clipCanvasWithOp(c, matrix, Region.Op.INTERSECT);
    }

    protected abstract void clipCanvasWithOp(Canvas c, Matrix matrix, Region.Op op);

    public abstract void drawClip(Canvas c, Paint clipPaint, PointF bufferSize, Matrix matrix);

    public abstract void setRect(RectF rect);

    /**
     * Copies field by field into this clip's own params object, so later changes to the argument
     * do not reach the clip.
     */
    public void setParams(ClipParams params) {
        this.params.copyFrom(params);
    }

    public abstract boolean contains2(float x, float y);

    /**
     * Moves the point toward the bounds centre by inset on each axis before testing, so with
     * centre (0.5, 0.5) and inset 0.05 the point (0.1, 0.9) is tested at (0.15, 0.85); a point
     * exactly on a centre line is not moved on that axis.
     */
    public boolean containsWithInset(float x, float y, float inset) {
        RectF bounds = getBounds();
        x+= inset * Math.signum(bounds.centerX() - x);
        y+= inset * Math.signum(bounds.centerY() - y);
        return contains2(x, y);
    }

    public abstract boolean isRect();

    public abstract RectF getBounds();

    @Override
    public Object clone() {
        return copy();
    }

    public abstract String serialize();

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract Clip copy();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type tag read back by readClip
        dest.writeInt(this instanceof RectClip ? 0 : this instanceof PathClip ? 1 : 2);
    }
}
