/*
 * Rebuilds a Size from a parcel by filling an empty instance through readFromParcel, and also
 * allocates typed Size arrays.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

final class SizeCreator implements Parcelable.Creator<Size> {
    @Override
    public Size createFromParcel(Parcel parcel) {
        Size obj = new Size();
        obj.readFromParcel(parcel);
        return obj;
    }

    @Override
    public Size[] newArray(int size) {
        return new Size[size];
    }
}
