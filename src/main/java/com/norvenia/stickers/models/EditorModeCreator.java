/*
 * Parcelable creator that hands the parcel to EditorMode's parcel constructor and allocates typed
 * EditorMode arrays.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

final class EditorModeCreator implements Parcelable.Creator<EditorMode> {
    @Override
    public EditorMode createFromParcel(Parcel parcel) {
        return new EditorMode(parcel);
    }

    @Override
    public EditorMode[] newArray(int size) {
        return new EditorMode[size];
    }
}
