/*
 * Rebuilds a Layout from a parcel by creating an empty instance and filling it through
 * readFromParcel, and also allocates typed Layout arrays.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

final class LayoutCreator implements Parcelable.Creator<Layout> {
    @Override
    public Layout createFromParcel(Parcel parcel) {
        Layout obj = new Layout();
        obj.readFromParcel(parcel);
        return obj;
    }

    @Override
    public Layout[] newArray(int size) {
        return new Layout[size];
    }
}
