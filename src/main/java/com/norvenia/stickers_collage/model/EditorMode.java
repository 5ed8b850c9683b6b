/*
 * Parcelable pair of an editor Mode and an int bit mask. The parcel holds the mode ordinal and
 * then the mask, and the Parcel constructor reads them back in that order. equals and hashCode
 * both use mode and mask, and copy duplicates both.
 */
package com.norvenia.stickers_collage.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EditorMode implements Parcelable {
    private Mode mode;
    private int flags;

    public static final Parcelable.Creator<EditorMode> CREATOR = new EditorModeCreator();

    public EditorMode() {
        mode = Mode.NONE;
    }

    EditorMode(Parcel src) {
        // Decodes by ordinal, so reordering Mode changes how stored parcels read back.
        mode = EditorMode.Mode.values()[src.readInt()];
        flags = src.readInt();
    }

    private boolean hasFlag(int flag) {
        // Every bit of the mask must be set. With flags 10 (8 | 2), both hasFlag2 and hasFlag8 are
        // true; with flags 4, both are false.
        return (flags & flag) == flag;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean flagsEqual(int flags) {
        return this.flags == flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean hasFlag2() {
        return hasFlag(2);
    }

    public boolean hasFlag8() {
        return hasFlag(8);
    }

    @Override
    public Object clone() {
        return copy();
    }

    public EditorMode copy() {
        EditorMode copy = new EditorMode();
        copy.setMode(getMode());
        copy.setFlags(flags);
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

        if (flags != that.flags) return false;
        return mode == that.mode;

    }

    @Override
    public int hashCode() {
        int result = mode != null ? mode.hashCode() : 0;
        result = 31 * result + flags;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parameter named flags shadows the field, so this.flags is needed to write the mask.
        dest.writeInt(mode.ordinal());
        dest.writeInt(this.flags);
    }

    public static enum Mode {
        NONE,
        BACKGROUND,
        FOREGROUND,
        TEXT
    }
}
