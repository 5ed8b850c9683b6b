/*
 * Rebuilds a TextStyle$Shadow by handing the parcel to its parcel constructor, and allocates typed
 * TextStyle$Shadow arrays.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ShadowCreator implements Parcelable.Creator<TextStyle$Shadow> {
    @Override
    public TextStyle$Shadow createFromParcel(Parcel parcel) {
        return new TextStyle$Shadow(parcel);
    }

    @Override
    public TextStyle$Shadow[] newArray(int size) {
        return new TextStyle$Shadow[size];
    }
}
