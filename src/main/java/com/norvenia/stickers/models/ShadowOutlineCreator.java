/*
 * Rebuilds a TextStyle$ShadowOutline by passing the parcel to its parcel constructor, which reads
 * the fields, and also allocates typed arrays of that type.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ShadowOutlineCreator implements Parcelable.Creator<TextStyle$ShadowOutline> {
    @Override
    public TextStyle$ShadowOutline createFromParcel(Parcel parcel) {
        return new TextStyle$ShadowOutline(parcel);
    }

    @Override
    public TextStyle$ShadowOutline[] newArray(int size) {
        return new TextStyle$ShadowOutline[size];
    }
}
