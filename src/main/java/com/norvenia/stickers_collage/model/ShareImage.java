/*
 * Holds three strings, local, remoteWeb and remoteDirect, and moves them through a Parcel as one
 * three-element string array in that fixed order, which the Parcel constructor reads back the same
 * way. Equality looks only at local.
 */
package com.norvenia.stickers_collage.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareImage implements Parcelable {

    private String local;
    private String remoteWeb;
    private String remoteDirect;

    public ShareImage() {
    }

    ShareImage(Parcel src) {
        // The array must have exactly three slots to match what writeToParcel writes, because
        // Parcel.readStringArray rejects a length mismatch.
        String[] array = new String[3];
        src.readStringArray(array);
        local = array[0];
        remoteWeb = array[1];
        remoteDirect = array[2];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{local, remoteWeb, remoteDirect});
    }

    public static final Parcelable.Creator<ShareImage> CREATOR = new ShareImageCreator();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Two instances with the same local value, or both with null, are equal even when their
        // remote strings differ.
        return (o instanceof ShareImage) && (local != null ? local.equals(((ShareImage) o).local) : ((ShareImage) o).local == null);
    }

    @Override
    public String toString() {
        return "ShareImage{" +
                "local='" + local + '\'' +
                ", remoteWeb='" + remoteWeb + '\'' +
                ", remoteDirect='" + remoteDirect + '\'' +
                '}';
    }
}
