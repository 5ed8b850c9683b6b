/*
 * Parcelable creator for ComplexAdjustPanel.BgItem. createFromParcel builds an empty item and lets
 * it fill its own fields from the parcel, and newArray returns a typed BgItem array, so callers of
 * the raw Object signatures still get BgItem instances.
 */
package com.norvenia.stickers_collage.editor;

import android.os.Parcel;
import android.os.Parcelable;

final class BgItemCreator implements Parcelable.Creator {

    public ComplexAdjustPanel.BgItem readItem(final Parcel source) {
        ComplexAdjustPanel.BgItem item = new ComplexAdjustPanel.BgItem();
        item.readFromParcel(source);
        return item;
    }

    public ComplexAdjustPanel.BgItem[] newItemArray(final int size) {
        return new ComplexAdjustPanel.BgItem[size];
    }

    @Override
    public Object createFromParcel(final Parcel source) {
        return readItem(source);
    }

    @Override
    public Object[] newArray(final int size) {
        return newItemArray(size);
    }
}
