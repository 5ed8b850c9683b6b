/*
 * Parcelable canvas description made of a Size, ClipParams and an optional list of Clips. fitSize
 * derives the size from width and height hints: hints at or above maxDimension are used as they
 * are; otherwise the hints are scaled and, if needed, clamped to maxDimension with the aspect
 * ratio kept. readFromParcel reads exactly what writeToParcel writes: size, a one-entry presence
 * array, the clips if present, then the clip params.
 */
package com.norvenia.stickers_collage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvenia.stickers.display.ScreenSize;
import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.models.ClipParams;

import java.util.ArrayList;

public class Layout implements Parcelable {

    public static final Layout DEFAULT_LAYOUT = new Layout(512, 512);

    /**
     * Computed once when the class loads, from the ScreenSize values at that moment.
     */
    private static final Layout LANDSCAPE_LAYOUT = new Layout(ScreenSize.longSide, ScreenSize.shortSide, 2, Layout.getMaxDimension());
    private static final Layout PORTRAIT_LAYOUT = new Layout(ScreenSize.shortSide, ScreenSize.longSide, 2, Layout.getMaxDimension());

    public static final Parcelable.Creator<Layout> CREATOR = new LayoutCreator();

    private Size size;
    private ClipParams clipParams = new ClipParams();
    private ArrayList<Clip> clips;

    public Layout() {
    }

    public Layout(float widthHint, float heightHint, float scaleCoefficient, int maxDimension) {
        this.fitSize(widthHint, heightHint, scaleCoefficient, maxDimension);
    }

    public Layout(int width, int height) {
        this(new Size(width, height));
    }

    public Layout(Size size) {
        this.size = size;
    }

    /**
     * At least 1920, or the screen's long side if that is larger.
     */
    public static int getMaxDimension() {
        return Math.max(ScreenSize.longSide, 1920);
    }

    /**
     * Example with maxDimension 1920 and coefficient 2: hints 1280x720 scale to 2560x1440, which
     * is too large, so the width becomes 1920 and the height 1920*720/1280 = 1080. Hints 600x800
     * give 1200x1600, which is kept. Hints 2000x100 are used unscaled.
     */
    public void fitSize(float widthHint, float heightHint, float scaleCoefficient, int maxDimension) {
        Size computedSize;

        if (widthHint >= maxDimension || heightHint >= maxDimension) {
            computedSize = new Size((int)widthHint, (int)heightHint);
        } else {

            float contentWidth = (int) (widthHint * scaleCoefficient);
            float contentHeight = (int) (heightHint * scaleCoefficient);

            if (contentWidth > maxDimension || contentHeight > maxDimension) {
                if (widthHint > heightHint) {
                    contentWidth = maxDimension;
                    contentHeight = contentWidth * heightHint / widthHint;
                } else {
                    contentHeight = maxDimension;
                    contentWidth = contentHeight * widthHint / heightHint;
                }
            }

            computedSize = new Size((int) contentWidth, (int) contentHeight);
        }
        this.size = computedSize;
    }

    public void readFromParcel(Parcel in) {
        size = Size.CREATOR.createFromParcel(in);

        final boolean[] b = in.createBooleanArray();
        if (b[0]) {
            clips = in.createTypedArrayList(Clip.CREATOR);
        }
        // Read with readParcelable, matching writeParcelable in writeToParcel.
        clipParams = in.readParcelable(ClipParams.class.getClassLoader());
    }

    public void setClipParams(ClipParams clipParams) {
        this.clipParams = clipParams;
    }

    public Size getSize() {
        return size;
    }

    public boolean hasClips() {
        // An empty list still counts as present and is written.
        return (clips != null);
    }

    public ArrayList<Clip> getClips() {
        return clips;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ClipParams getClipParams() {
        return clipParams;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // size must be set first; the no-argument constructor leaves it null.
        size.writeToParcel(dest, flags);

        boolean[] b = {hasClips()};
        dest.writeBooleanArray(b);
        if (b[0]) {
            dest.writeTypedList(clips);
        }
        dest.writeParcelable(clipParams, flags);
    }
}
