/*
 * Rebuilds a StickerState from one int used as an index into values(). An out-of-range int throws
 * ArrayIndexOutOfBoundsException.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

final class StickerStateCreator implements Parcelable.Creator<StickerState> {
    @Override
    public StickerState createFromParcel(Parcel parcel) {
        return StickerState.values()[parcel.readInt()];
    }

    @Override
    public StickerState[] newArray(int size) {
        return new StickerState[size];
    }
}
