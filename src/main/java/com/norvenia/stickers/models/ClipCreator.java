/*
 * Parcelable creator that rebuilds a Clip through Clip.readClip and allocates typed Clip arrays.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ClipCreator implements Parcelable.Creator<Clip> {
    @Override
    public Clip createFromParcel(Parcel parcel) {
        return Clip.readClip(parcel);
    }

    @Override
    public Clip[] newArray(int size) {
        return new Clip[size];
    }
}
