/*
 * Rebuilds a RectClip through Clip.readClip and a cast, which throws if the parcel holds another
 * Clip kind, and also allocates arrays.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

final class RectClipCreator implements Parcelable.Creator<RectClip> {
    @Override
    public RectClip createFromParcel(Parcel parcel) {
        RectClip obj = (RectClip) Clip.readClip(parcel);
        return obj;
    }

    @Override
    public RectClip[] newArray(int size) {
        return new RectClip[size];
    }
}
