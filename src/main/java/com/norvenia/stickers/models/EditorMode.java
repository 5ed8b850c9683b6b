/*
 * Pairs an editor mode with an integer bit field of flags, and parcels both as two ints: the
 * mode's ordinal first, then the flags.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

public class EditorMode implements Parcelable {
    public static final Creator<EditorMode> CREATOR = new EditorModeCreator();
    private EditorMode$Mode mode;
    private int flags;

    public EditorMode() {
        mode = EditorMode$Mode.NONE;
    }

    /**
     * Decodes the mode by ordinal, so reordering the EditorMode$Mode constants changes what
     * existing parcels mean.
     */
    EditorMode(Parcel in) {
        mode = EditorMode$Mode.values()[in.readInt()];
        flags = in.readInt();
    }

    /**
     * True only when every bit of the mask is set: flags 10 passes both isFlag2 and isFlag8, while
     * flags 3 passes isFlag2 but not isFlag8.
     */
    private boolean hasFlagBits(int bits) {
        return (flags & bits) == bits;
    }

    public EditorMode$Mode getMode() {
        return mode;
    }

    public void setMode(EditorMode$Mode mode) {
        this.mode = mode;
    }

    /**
     * Compares the whole bit field exactly, unlike the single-bit checks.
     */
    public boolean flagsEqual(int flags) {
        return this.flags == flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isFlag2() {
        return hasFlagBits(2);
    }

    public boolean isFlag8() {
        return hasFlagBits(8);
    }

    @Override
    public Object clone() {
        return copy();
    }

    public EditorMode copy() {
        EditorMode copy = new EditorMode();
        copy.setMode(getMode());
        copy.flags = flags;
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EditorMode)) return false;

        EditorMode that = (EditorMode) o;

        return flags == that.flags && mode == that.mode;

    }

    @Override
    public int hashCode() {
        // A null mode contributes 0 to the hash.
        int result = mode != null ? mode.hashCode() : 0;
        result = 31 * result + flags;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode.ordinal());
        dest.writeInt(this.flags);
    }
}
