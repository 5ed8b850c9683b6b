/*
 * Recreates LastEdit objects and arrays from parcels for Android's Parcelable mechanism by
 * delegating to helper methods.
 */
package com.norvenia.stickers_collage;

import android.os.Parcel;
import android.os.Parcelable;

final class LastEditCreator implements Parcelable.Creator<AllInOneChooseActivity.LastEdit> {

    public AllInOneChooseActivity.LastEdit readLastEdit(Parcel src) {
        AllInOneChooseActivity.LastEdit result = new AllInOneChooseActivity.LastEdit();
        // Starts from a default LastEdit and lets it read its own fields, so the read order is set
        // by LastEdit.readFromParcel and must match what was written.
        result.readFromParcel(src);
        return result;
    }

    public AllInOneChooseActivity.LastEdit[] newLastEditArray(int size) {
        return new AllInOneChooseActivity.LastEdit[size];
    }

    @Override
    public AllInOneChooseActivity.LastEdit createFromParcel(Parcel source) {
        return readLastEdit(source);
    }

    @Override
    public AllInOneChooseActivity.LastEdit[] newArray(int size) {
        return newLastEditArray(size);
    }
}
