/*
 * Describes an output size plus an optional list of clips and one ClipParams set. A size can be
 * scaled down to fit a square limit, and the parcel form is the size, a one-flag boolean array
 * telling whether clips follow, the clip list when present, then the params.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Layout implements Parcelable {
    public static final Layout DEFAULT = new Layout(512, 512);
    public static final Creator<Layout> CREATOR = new LayoutCreator();
    private Size size;
    private ArrayList<Clip> clips;

    private ClipParams params = new ClipParams();

    public Layout() {
    }

    public Layout(float w, float h, int maxSize) {
        fitSize(w, h, maxSize);
    }

    public Layout(int w, int h) {
        this(new Size(w, h));
    }

    public Layout(Size size) {
        this.size = size;
    }

    public Size getSize() {
        return size;
    }

    /**
     * Keeps the aspect ratio while scaling the longer side down to maxSize and truncating to ints:
     * 2000x1000 with limit 512 gives 512x256, a square 1000x1000 takes the else branch and gives
     * 512x512, and a size already within the limit is only truncated.
     */
    public void fitSize(float w, float h, int maxSize) {
        if (!(w <= maxSize && h <= maxSize)) {
            float f;
            if (w > h) {
                f = maxSize * h / w;
                w = maxSize;
                h = f;
            } else {
                f = maxSize * w / h;
                h = maxSize;
                w = f;
            }
            size = new Size((int) w, (int) h);
        } else {
            size = new Size((int) w, (int) h);
        }
    }

    public void readFromParcel(Parcel in) {
        size = Size.CREATOR.createFromParcel(in);
        // Must mirror writeToParcel: the flag says whether the clip list was written, and params
        // always follow it.
        boolean[] flags = in.createBooleanArray();
        if(flags[0]) {
            clips = in.createTypedArrayList(Clip.CREATOR);
        }
        params = ClipParams.CREATOR.createFromParcel(in);
    }

    /**
     * Stores the given object itself, unlike Clip.setParams, which copies the values.
     */
    public void setParams(ClipParams params) {
        this.params = params;
    }

    public boolean hasClips() {
        return clips != null;
    }

    public ClipParams getParams() {
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        size.writeToParcel(dest, flags);
        boolean[] aFlags = new boolean[]{
                hasClips()
        };
        dest.writeBooleanArray(aFlags);
        if(aFlags[0]) {
            dest.writeTypedList(clips);
        }
        params.writeToParcel(dest, flags);
    }
}
