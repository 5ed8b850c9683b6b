/*
 * Rebuilds a PathClip through Clip.readClip with a cast that throws if the parcel holds another
 * Clip kind.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

final class PathClipCreator implements Parcelable.Creator<PathClip> {
    @Override
    public PathClip createFromParcel(Parcel parcel) {
        return (PathClip) Clip.readClip(parcel);
    }

    @Override
    public PathClip[] newArray(int size) {
        return new PathClip[size];
    }
}
