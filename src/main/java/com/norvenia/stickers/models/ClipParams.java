/*
 * Holds the five tuning values of a clip (margin, corner radius, outer margin, shadow and blur
 * size), each with a lock flag, and moves them between objects, JSON and parcels. The defaults are
 * margin 0.2, shadow 0.5 and zero for the rest, with every lock off, and parseJson restores
 * exactly these for a null object. Both copy paths, the full constructor and copyFrom, go through
 * setAll, which assigns all ten fields at once.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ClipParams implements Parcelable {
    public static final Creator<ClipParams> CREATOR = new ClipParamsCreator();

    private float margin = .2f;
    private float radius = 0;
    private float outerMargin = 0;
    private float shadow = .5f;
    private float blurSize = 0;
    private boolean marginLocked;
    private boolean radiusLocked;
    private boolean outerMarginLocked;
    private boolean shadowLocked;
    private boolean blurSizeLocked;

    public ClipParams() {
    }

    public ClipParams(float margin, float radius, float outerMargin, float shadow, float blurSize, boolean marginLocked, boolean radiusLocked, boolean outerMarginLocked, boolean shadowLocked, boolean blurSizeLocked) {
        setAll(margin, radius, outerMargin, shadow, blurSize, marginLocked, radiusLocked, outerMarginLocked, shadowLocked, blurSizeLocked);
    }

    public ClipParams(ClipParams params) {
        copyFrom(params);
    }

    /**
     * Scales a 0 to 100 slider value to a fraction clamped to [0, 1], so 25 gives 0.25 and 150
     * gives 1.
     */
    public static float percentToFraction(int percent) {
        return Math.max(0, Math.min(1, percent * .01f));
    }

    /**
     * Inverse of percentToFraction that truncates rather than rounds: 0.259 gives 25, and any
     * negative fraction gives 0.
     */
    public static int fractionToPercent(float fraction) {
        return Math.max(0, Math.min(100, (int) (fraction * 100f)));
    }

    public float getMargin() {
        return margin;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public void setAll(float margin, float radius, float outerMargin, float shadow, float blurSize, boolean marginLocked, boolean radiusLocked, boolean outerMarginLocked, boolean shadowLocked, boolean blurSizeLocked) {
        this.margin = margin;
        this.radius = radius;
        this.outerMargin = outerMargin;
        this.shadow = shadow;
        this.blurSize = blurSize;
        this.marginLocked = marginLocked;
        this.radiusLocked = radiusLocked;
        this.outerMarginLocked = outerMarginLocked;
        this.shadowLocked = shadowLocked;
        this.blurSizeLocked = blurSizeLocked;
    }

    /**
     * Must mirror writeToParcel: five floats in field order, then a five-element boolean array
     * holding the locks in the same order.
     */
    public void readFromParcel(Parcel in) {
        margin = in.readFloat();
        radius = in.readFloat();
        outerMargin = in.readFloat();
        shadow = in.readFloat();
        blurSize = in.readFloat();
        boolean[] flags = in.createBooleanArray();
        marginLocked = flags[0];
        radiusLocked = flags[1];
        outerMarginLocked = flags[2];
        shadowLocked = flags[3];
        blurSizeLocked = flags[4];
    }

    public void copyFrom(ClipParams from) {
        setAll(from.margin, from.radius, from.outerMargin, from.shadow, from.blurSize, from.marginLocked, from.radiusLocked, from.outerMarginLocked, from.shadowLocked, from.blurSizeLocked);
    }

    /**
     * Any missing key falls back to the same default as the field initializer, and optBoolean
     * yields false for an absent lock.
     */
    public void parseJson(JSONObject json) {
        if (json == null) {
            setAll(.2f, 0, 0, .5f, 0, false, false, false, false, false);
            return;
        }
        try {
            setAll((float) json.optDouble("margin", .2f),
                    (float) json.optDouble("radius", 0),
                    (float) json.optDouble("outer_margin", 0),
                    (float) json.optDouble("shadow", .5f),
                    (float) json.optDouble("blur_size", 0),
                    json.optBoolean("margin_locked"),
                    json.optBoolean("radius_locked"),
                    json.optBoolean("outer_margin_locked"),
                    json.optBoolean("shadow_locked"),
                    json.optBoolean("blur_size_locked")
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getOuterMargin() {
        return outerMargin;
    }

    public void setOuterMargin(float outerMargin) {
        this.outerMargin = outerMargin;
    }

    public float getShadow() {
        return shadow;
    }

    public void setShadow(float shadow) {
        this.shadow = shadow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Shadow is a single value with 0.5 as neutral; this maps the lower half onto [0, 1], so
     * shadow 0.2 gives 0.6 and anything from 0.5 upward gives 0.
     */
    public float getShadowNegative() {
        return Math.max(0, 0.5f - shadow) * 2;
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClipParams)) return false;

        ClipParams that = (ClipParams) o;

        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Float.compare(that.margin, margin) != 0) return false;
        if (Float.compare(that.radius, radius) != 0) return false;
        if (Float.compare(that.outerMargin, outerMargin) != 0) return false;
        if (Float.compare(that.shadow, shadow) != 0) return false;
        if (Float.compare(that.blurSize, blurSize) != 0) return false;
        if (marginLocked != that.marginLocked) return false;
        if (radiusLocked != that.radiusLocked) return false;
        if (outerMarginLocked != that.outerMarginLocked) return false;
        if (shadowLocked != that.shadowLocked) return false;
        return blurSizeLocked == that.blurSizeLocked;
    }

    /**
     * Upper half of the shadow value mapped onto [0, 1]: 0.8 gives 0.6, and 0.5 or less gives 0.
     */
    public float getShadowPositive() {
        return Math.max(0, shadow - 0.5f) * 2;
    }

    public boolean isMarginLocked() {
        return marginLocked;
    }

    public boolean isRadiusLocked() {
        return radiusLocked;
    }

    public boolean isOuterMarginLocked() {
        return outerMarginLocked;
    }

    public boolean isShadowLocked() {
        return shadowLocked;
    }

    public boolean isBlurSizeLocked() {
        return blurSizeLocked;
    }

    public float getBlurSize() {
        return blurSize;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(margin);
        dest.writeFloat(radius);
        dest.writeFloat(outerMargin);
        dest.writeFloat(shadow);
        dest.writeFloat(blurSize);
        // The lock array comes last and is read back by position in readFromParcel.
        dest.writeBooleanArray(new boolean[]{marginLocked, radiusLocked, outerMarginLocked, shadowLocked, blurSizeLocked});
    }
}
