/*
 * Rebuilds ClipParams from a parcel by creating an empty instance and filling it with
 * readFromParcel, and also supplies typed arrays.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ClipParamsCreator implements Parcelable.Creator<ClipParams> {
    @Override
    public ClipParams createFromParcel(Parcel parcel) {
        ClipParams params = new ClipParams();
        params.readFromParcel(parcel);
        return params;
    }

    @Override
    public ClipParams[] newArray(int size) {
        return new ClipParams[size];
    }
}
