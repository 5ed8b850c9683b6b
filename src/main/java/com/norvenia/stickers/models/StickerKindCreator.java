/*
 * Rebuilds a StickerKind from one int used as an index into values(), so the order of the
 * constants defines the parceled form.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

final class StickerKindCreator implements Parcelable.Creator<StickerKind> {
    @Override
    public StickerKind createFromParcel(Parcel parcel) {
        return StickerKind.values()[parcel.readInt()];
    }

    @Override
    public StickerKind[] newArray(int size) {
        return new StickerKind[size];
    }
}
