/*
 * Parcelable creator that rebuilds a Frame through its Parcel constructor and allocates Frame
 * arrays.
 */
package com.norvenia.stickers.frames;

import android.os.Parcel;
import android.os.Parcelable;

final class FrameCreator implements Parcelable.Creator<Frame> {
    @Override
    public Frame createFromParcel(Parcel parcel) {
        return new Frame(parcel);
    }

    @Override
    public Frame[] newArray(int size) {
        return new Frame[size];
    }
}
