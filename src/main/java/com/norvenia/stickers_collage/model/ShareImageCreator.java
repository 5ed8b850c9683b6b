package com.norvenia.stickers_collage.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds a ShareImage from its parcelled string array.
 */
final class ShareImageCreator implements Parcelable.Creator<ShareImage> {
    @Override
    public ShareImage createFromParcel(Parcel source) {
        return new ShareImage(source);
    }

    @Override
    public ShareImage[] newArray(int size) {
        return new ShareImage[size];
    }
}
