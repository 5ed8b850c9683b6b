/*
 * Parcelable enum of saved sticker kinds, written as its ordinal; EXTRA is the bundle key used for
 * it.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

/** The kind of a saved sticker; StickerDrawable.createFromBundle picks the subclass by it. */
public enum StickerKind implements Parcelable {
    Image, Text, CropZone, CroppedImage, Watermark;

    public static final String EXTRA = "kind";

    public static final Parcelable.Creator<StickerKind> CREATOR = new StickerKindCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal is the whole parcel, so reordering the constants changes how existing
        // parcels read back.
        dest.writeInt(ordinal());
    }
}
