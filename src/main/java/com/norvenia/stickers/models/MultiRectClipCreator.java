/*
 * Rebuilds a MultiRectClip through Clip.readClip and casts the result, so a parcel holding another
 * Clip kind throws ClassCastException.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

final class MultiRectClipCreator implements Parcelable.Creator<MultiRectClip> {
    @Override
    public MultiRectClip createFromParcel(Parcel parcel) {
        return (MultiRectClip) Clip.readClip(parcel);
    }

    @Override
    public MultiRectClip[] newArray(int size) {
        return new MultiRectClip[size];
    }
}
