/*
 * Parcelable enum of a sticker's touch state, written as its ordinal and read back by
 * StickerStateCreator.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

/** The touch state of a sticker on the canvas. */
public enum StickerState implements Parcelable {
    Visible, Focused, Transformed, NonFocusable;

    public static final Parcelable.Creator<StickerState> CREATOR = new StickerStateCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering the constants changes what stored ordinals mean.
        dest.writeInt(ordinal());
    }
}
