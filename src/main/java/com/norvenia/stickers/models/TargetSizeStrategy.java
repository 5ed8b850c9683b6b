/*
 * Chooses the canvas layout for an image by one of several rules and carries that choice through a
 * Parcel. Fixed width and height take precedence; otherwise a nonzero scale is used as the aspect
 * ratio. Failing both, the image's own dimensions are read through the content resolver and either
 * kept as they are (original) or turned into an aspect ratio for ImageSizes.createLayout. A
 * maxSide of 0 is passed on as Integer.MAX_VALUE.
 */
package com.norvenia.stickers.models;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.ImageSizes;

public class TargetSizeStrategy implements Parcelable {
    private static final String TAG = AppUtils.getShortName(TargetSizeStrategy.class);
    private final float scale;
    private final int maxSide;
    private final boolean original;
    private final int fixedWidth;
    private final int fixedHeight;

    public TargetSizeStrategy(float scale) {
        this(false, scale, 0, 0, 0);
    }

    public TargetSizeStrategy(boolean original, float scale, int maxSide, int fixedWidth, int fixedHeight) {
        this.original = original;
        this.scale = scale;
        this.maxSide = maxSide;
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;
    }

    private boolean hasScale() {
        return scale != 0;
    }

    private int getMaxSide() {
        return maxSide == 0 ? Integer.MAX_VALUE : maxSide;
    }

    private boolean hasFixedSize() {
        // Both sides must be nonzero; a single fixed side is ignored.
        return fixedWidth != 0 && fixedHeight != 0;
    }

    public Layout getLayout(Context context, Uri uri, int layersCount) {
        if (hasFixedSize()) {
            return new Layout(fixedWidth, fixedHeight, getMaxSide());
        }

        float scale = 1;

        if (hasScale()) {
            scale = this.scale;
        } else {
            try {
                Size imageSize = ImageSizes.getImageSize(context.getContentResolver(), uri);
                if (original) {
                    return new Layout(imageSize.width, imageSize.height, getMaxSide());
                }
                scale = imageSize.width / (float) imageSize.height;
                Layout layout = ImageSizes.createLayout(layersCount, scale, getMaxSide());
                Size size = layout.getSize();
                // The image's own size is kept when the computed layout is narrower than the image
                // or less than 1.5 times as wide. Example: an image of 1000x500 gives a ratio of
                // 2.0; a layout 1200 wide gives 1.2 < 1.5, so 1000x500 is returned; at 2000 wide
                // (2.0) the code falls through and builds the layout again.
                if (size.width < imageSize.width || size.width / (float) imageSize.width < 1.5f) {
                    return new Layout(imageSize.width, imageSize.height, getMaxSide());
                }
            } catch (Exception ex) {
                Log.e(TAG, "Cant decode Bitmap Size", ex);
                // fall back to a square layout
                scale = 1;
            }
        }

        return ImageSizes.createLayout(layersCount, scale, getMaxSide());
    }

    /*********
     * Parcelable
     *********/

    public static final Parcelable.Creator<TargetSizeStrategy> CREATOR = new TargetSizeStrategyCreator();

    /**
     * AUTO has no scale, no fixed size and original false, so it takes the image-ratio path;
     * ORIGINAL takes the image-size path.
     */
    public static TargetSizeStrategy AUTO = new TargetSizeStrategy(false, 0.0f, 0, 0, 0);
    public static TargetSizeStrategy ORIGINAL = new TargetSizeStrategy(true, 0.0f, 0, 0, 0);

    public TargetSizeStrategy(Parcel parcel) {
        // Field order must match writeToParcel: original as 1 or 0, then scale, maxSide,
        // fixedWidth and fixedHeight.
        original = parcel.readInt() == 1;
        scale = parcel.readFloat();
        maxSide = parcel.readInt();
        fixedWidth = parcel.readInt();
        fixedHeight = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(original ? 1 : 0);
        parcel.writeFloat(scale);
        parcel.writeInt(maxSide);
        parcel.writeInt(fixedWidth);
        parcel.writeInt(fixedHeight);
    }
}
