/*
 * Integer width and height pair that goes through a Parcel as two ints, width first; equals and
 * hashCode both use the two fields, and toString gives the form "WIDTHxHEIGHT".
 */
package com.norvenia.stickers_collage.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Size implements Parcelable {
    public int width;
    public int height;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Must read in the order writeToParcel writes, width and then height.
     */
    public void readFromParcel(Parcel src) {
        width = src.readInt();
        height = src.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Parcelable.Creator<Size> CREATOR = new SizeCreator();

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Size)) return false;
        Size s = (Size) o;
        return s.width == width && s.height == height;
    }

    @Override
    public int hashCode() {
        // Example: a 2x3 size hashes to 2 * 32713 + 3 = 65429.
        return width * 32713 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
