/*
 * Holds a frame description as an int type and a string value. It is parsed from and printed back
 * to the form "type|value", and is passed around as a Parcelable. Equality and hash code both use
 * type and value, so two frames with the same pair match.
 */
package com.norvenia.stickers.frames;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Type: 1=nine-patch, 2=SolidBorder, 3=Border, 4=Composite
 * Value:
 *   Nine-Patch - DrawableId
 *   SolidBorder - "color"
 *   Bitmap border - DrawableId
 */
public class Frame implements Parcelable {
    private int type;
    private String value;

    public Frame(String serializedType) {
        // A null string, or one whose first '|' is at index 0 or missing, leaves type 0 and value
        // null. For example "|x" is rejected.
        if(serializedType == null || serializedType.indexOf("|") <= 0) return;

        int index = serializedType.indexOf("|");
        // Only the first '|' splits: "4|a|b" gives type 4 and value "a|b". A non-numeric prefix
        // throws NumberFormatException.
        type =      Integer.valueOf(serializedType.substring(0, index));
        value =     serializedType.substring(index + 1);
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Frame)) return false;

        Frame frame = (Frame) o;

        if (type != frame.type) return false;
        return !(value != null ? !value.equals(frame.value) : frame.value != null);

    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // A null value prints as empty, so a default frame prints "0|". Parsing "0|" back gives
        // the value "" rather than null.
        return type + "|" + (value != null ? value : "");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor below.
        dest.writeInt(type);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<Frame> CREATOR = new FrameCreator();

    Frame(Parcel in) {
        type = in.readInt();
        value = in.readString();
    }
}
