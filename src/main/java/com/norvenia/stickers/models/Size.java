/*
 * A mutable width and height pair that can be compared, hashed, printed as e.g. 640x480 and passed
 * through an Android Parcel.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Size implements Parcelable {

    public static final Creator<Size> CREATOR = new SizeCreator();

    public int width;
    public int height;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * This reads in the same order that writeToParcel writes, width first.
     */
    public void readFromParcel(Parcel parcel) {
        width = parcel.readInt();
        height = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof and returns false.
        if (!(o instanceof Size)) return false;
        Size size = (Size) o;
        return width == size.width && height == size.height;
    }

    @Override
    public int hashCode() {
        // Example: 2x3 hashes to 2*32713+3 = 65429; equal sizes always give equal hashes.
        return width * 32713 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(width);
        parcel.writeInt(height);
    }

}
