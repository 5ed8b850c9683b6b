/*
 * Parcelable model of one collage: image and mask URIs, text, a revision counter, offsets,
 * per-layer Bundles, a normalized rectangle, rotation and a Layout. The parcel holds the fixed
 * fields, then a three-entry boolean array saying whether layers, rectangle and layout follow,
 * then those parts, then rotation, revision and offsets. The Parcel constructor reads the same
 * order back. The static helpers compare rectangles with a tolerance, compare layer Bundles by a
 * fixed set of keys and copy layer Bundles more deeply; equals and copy are built on them.
 */
package com.norvenia.stickers_collage.model;

import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.models.StickerKind;
import com.norvenia.stickers_collage.utils.UiUtils;

public class Collage implements Parcelable {

    public static final Parcelable.Creator<Collage> CREATOR = new CollageCreator();

    /**
     * Stands in for a missing rectangle in rectanglesMatch: it covers the whole unit square.
     */
    private static final RectF DEFAULT_RECTANGLE = new RectF(0, 0, 1, 1);

    protected int index = -1;
    protected Uri imageUri;
    protected String text;
    protected Uri maskUri;
    protected long revision;
    protected double offsetX = 0;
    protected double offsetY = 0;
    protected Bundle[] layers;
    protected RectF rectangle;
    protected float rotation;
    protected Layout layout;

    public Collage() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; optional parts are read
     * only when their flag in b is true.
     */
    protected Collage(Parcel in) {
        index = in.readInt();
        // Empty URIs are written as null strings, so parseUri has to accept null.
        imageUri = UiUtils.parseUri(in.readString());
        text = in.readString();
        maskUri = UiUtils.parseUri(in.readString());

        final boolean[] b = in.createBooleanArray();

        boolean hasLayers = b[0];
        boolean hasRectangle = b[1];
        boolean hasLayout = b[2];

        if (hasLayers) {
            layers = in.createTypedArray(Bundle.CREATOR);
        }
        if (hasRectangle) {
            rectangle = RectF.CREATOR.createFromParcel(in);
        }
        if (hasLayout) {
            layout = Layout.CREATOR.createFromParcel(in);
        }
        rotation = in.readFloat();
        revision = in.readLong();
        offsetX = in.readDouble();
        offsetY = in.readDouble();
    }

    /**
     * Example: edges 0 and 1 against 0.0004 and 1.0004 give a horizontal sum of 0.0008, which
     * passes. If one side is null and the other is not, the result is false.
     */
    public static boolean rectanglesEqual(RectF a, RectF b) {
        if (a == b) {
            return true;
        }

        // Passes when the horizontal edges and the vertical edges are each within 0.001 in total;
        // both axes have to match.
        if (b != null && a != null && (Math.abs(a.left - b.left) + Math.abs(a.right - b.right) < 0.001 &&
         Math.abs(a.top - b.top) + Math.abs(a.bottom - b.bottom) < 0.001)) {
            return true;
        }

        return false;
    }

    /**
     * Compares only the listed keys; any other key in either Bundle is ignored. For each key, when
     * a's value is not of the expected type, b's value must be null.
     */
    public static boolean bundlesEqual(Bundle a, Bundle b) {
        if (a == b) {
            return true;
        }

        if (a == null || b == null) {
            return false;
        }

        // Setting the class loader lets get() unparcel values such as RectF, Uri and Clip whose
        // classes the default loader may not find.
        a.setClassLoader(StickerKind.class.getClassLoader());
        b.setClassLoader(StickerKind.class.getClassLoader());

        Object o = a.get("rectangle");
        Object o2 = b.get("rectangle");

        // Rectangles are compared with the 0.001 tolerance; the other keys use exact equals.
        if (!((o instanceof RectF) ? Collage.rectanglesEqual((RectF) o, (RectF)o2) : o2 == null)) {
            return false;
        }

        o = a.get("rotation");
        o2 = b.get("rotation");
        if (!((o == null) ? o2 == null : o.equals(o2))) {
            return false;
        }

        o = a.get("image_uri");
        o2 = b.get("image_uri");
        if (!((o instanceof Uri) ? o.equals(o2) : o2 == null)) {
            return false;
        }

        o = a.get("crop");
        o2 = b.get("crop");
        if (!((o instanceof RectF) ? Collage.rectanglesEqual((RectF) o, (RectF) o2) : o2 == null)) {
            return false;
        }

        o = a.get("frame");
        o2 = b.get("frame");
        if (!((o == null) ? o2 == null : o.equals(o2))) {
            return false;
        }

        o = a.get(StickerKind.EXTRA);
        o2 = b.get(StickerKind.EXTRA);
        if (!((o == null) ? o2 == null : o.equals(o2))) {
            return false;
        }

        // TEXTS////////////////

        o = a.get("text");
        o2 = b.get("text");
        if (!((o == null) ? o2 == null : o.equals(o2))) {
            return false;
        }

        o = a.get("text_color");
        o2 = b.get("text_color");
        if (!((o == null) ? o2 == null : o.equals(o2))) {
            return false;
        }

        o = a.get("assets_typeface_id");
        o2 = b.get("assets_typeface_id");
        if (!((o == null) ? o2 == null : o.equals(o2))) {
            return false;
        }

        o = a.get("clip_data");
        o2 = b.get("clip_data");
        if (!((o instanceof Clip) ? o.equals(o2) : o2 == null)) {
            return false;
        }

        return true;
    }

    /**
     * Arrays must have the same length and match pairwise by index, with a null entry matching
     * only a null entry.
     */
    public static boolean bundleArraysEqual(Bundle[] a, Bundle[] b) {
        if (a == b) {
            return true;
        }

        if (a == null || b == null || a.length != b.length) {
            return false;
        }

        for (int i = 0; i < a.length; i++) {
            Bundle b1 = a[i];
            Bundle b2 = b[i];
            if (!(b1 == null ? b2 == null : Collage.bundlesEqual(b1, b2))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Bundle.clone copies only the map, and its values are shared, so the crop RectF is replaced
     * with a new copy to keep edits to the copy's crop away from the original. Other values stay
     * shared.
     */
    public static Bundle[] cloneBundles(Bundle[] original) {
        if (original == null) {
            return null;
        }
        Bundle[] copy = new Bundle[original.length];
        for (int i = 0; i < original.length; i++) {
            copy[i] = original[i] == null ? null : (Bundle) original[i].clone();

            if (copy[i] != null) {
                copy[i].setClassLoader(StickerKind.class.getClassLoader());

                Object crop = copy[i].get("crop");
                if (crop instanceof RectF) {
                    copy[i].putParcelable("crop", new RectF((RectF)crop));
                }

            }
        }
        return copy;
    }

    /**
     * Example: null against (0,0,1,1) matches, and null against (0,0,0.5,1) does not. Two nulls
     * are equal because a == b.
     */
    public static boolean rectanglesMatch(RectF a, RectF b) {
        // a missing rectangle counts as DEFAULT_RECTANGLE
        if (((a == null) ^ (b == null))) {
            if (b == null) {
                b = DEFAULT_RECTANGLE;
            } else {
                a = DEFAULT_RECTANGLE;
            }
        }
        return Collage.rectanglesEqual(a, b);
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * The rectangle and layer Bundles are copied, while the Layout instance is shared between the
     * original and the copy.
     */
    public Collage copy() {
        Collage copy = new Collage();
        copy.setIndex(getIndex());
        copy.setImageUri(getImageUri());
        copy.setText(getText());
        copy.setMaskUri(getMaskUri());
        copy.setRevision(getRevision());
        copy.setOffsetX(getOffsetX());
        copy.setOffsetY(getOffsetY());
        copy.setLayers(Collage.cloneBundles(getLayers()));
        copy.setRectangle(getRectangle() == null ? null : new RectF(getRectangle()));
        copy.setRotation(getRotation());
        copy.setLayout(getLayout());
        return copy;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Collage collage = (Collage) o;

        if (imageUri != null ? !imageUri.equals(collage.imageUri) : collage.imageUri != null) {
            return false;
        }
        if (!Collage.rectanglesMatch(rectangle, collage.rectangle)) {
            return false;
        }
        if (layout != null ? !layout.equals(collage.layout) : collage.layout != null) {
            return false;
        }
        if (rotation != collage.rotation) {
            return false;
        }
        if (!Collage.bundleArraysEqual(layers, collage.layers)) {
            return false;
        }

        return true;
    }

    public boolean hasLayers() {
        // An empty array reports false, so it is written as absent and read back as null.
        return layers != null && layers.length > 0;
    }

    public boolean hasRectangle() {
        return rectangle != null;
    }

    public boolean hasLayout() {
        return layout != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        // Empty URIs are written as null so the reader gets null back instead of an empty Uri.
        dest.writeString(UiUtils.isEmpty(imageUri) ? null : String.valueOf(imageUri));
        dest.writeString(text);
        dest.writeString(!UiUtils.isEmpty(maskUri) ? String.valueOf(maskUri) : null);
        boolean[] b = {hasLayers(), hasRectangle(), hasLayout()};
        dest.writeBooleanArray(b);
        if (b[0]) {
            dest.writeTypedArray(layers, 0);
        }
        if (b[1]) {
            rectangle.writeToParcel(dest, flags);
        }
        if (b[2]) {
            layout.writeToParcel(dest, flags);
        }
        dest.writeFloat(rotation);
        dest.writeLong(revision);
        dest.writeDouble(offsetX);
        dest.writeDouble(offsetY);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Uri getMaskUri() {
        return maskUri;
    }

    public void setMaskUri(Uri maskUri) {
        this.maskUri = maskUri;
    }

    public long getRevision() {
        return revision;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }

    public void incrementRevision() {
        // A revision of 0 stays 0, and any other value goes up by one (5 becomes 6).
        if (revision != 0) {
            this.revision ++;
        }
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public Bundle[] getLayers() {
        return layers;
    }

    public void setLayers(Bundle[] layers) {
        this.layers = layers;
    }

    public RectF getRectangle() {
        return rectangle;
    }

    public void setRectangle(RectF rectangle) {
        this.rectangle = rectangle;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }
}
