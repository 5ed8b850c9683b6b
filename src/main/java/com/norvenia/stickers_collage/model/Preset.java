/*
 * Holds one collage style and moves it between JSON text (toJson and readJson), a Parcel, a
 * CollageView (applyTo) and a Bundle saved by that view (applyExtras). The Parcel carries id and
 * order as ints followed by the same JSON text, so the JSON format is the one definition of the
 * stored fields. A null background or frame is left out of the JSON and reads back as null, so
 * round trips keep it.
 */
package com.norvenia.stickers_collage.model;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.models.ClipParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A stored collage style for one layout (a row of the preset table): cell spacing and corners
 * (clip params), background image, its adjustment, and the frame. Stored as the JSON
 * {"clip_params": {margin, radius, outer_margin, shadow, blur_size}, "background": uri,
 * "image_adjust": float, "frame": name, "frame_adjust": float}.
 */
public class Preset implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PresetCreator();

    private int id = -1;
    private int order;
    private final ClipParams clipParams = new ClipParams();
    private String background;
    /**
     * Float.MIN_VALUE is the fallback readJson and applyExtras both use when no adjustment is
     * stored, and toJson writes it back unchanged, so an unset value survives a round trip.
     */
    private float imageAdjust = Float.MIN_VALUE;
    private String frame;
    private float frameAdjust;

    public Preset() {
        // readJson makes this same parseJson(null) call when the JSON has no clip_params object,
        // so a new preset and one read from such JSON start with equal clip params.
        clipParams.parseJson(null);
    }

    public Preset(Preset other) {
        id = other.id;
        order = other.order;
        clipParams.copyFrom(other.clipParams);
        background = other.background;
        imageAdjust = other.imageAdjust;
        frame = other.frame;
        frameAdjust = other.frameAdjust;
    }

    public Preset(Resources res, JSONObject json) {
        readJson(json);
    }

    /** White background, default spacing, no frame. */
    public static Preset createDefault() {
        Preset preset = new Preset();
        preset.background = "color://ffffff";
        return preset;
    }

    private void readJson(JSONObject json) {
        clipParams.parseJson(json.optJSONObject("clip_params"));
        // isNull is true both for a missing key and for JSON null, so either reads as null instead
        // of optString turning JSON null into the text "null".
        background = json.isNull("background") ? null : json.optString("background", null);
        imageAdjust = (float) json.optDouble("image_adjust", Float.MIN_VALUE);
        frame = json.isNull("frame") ? null : json.optString("frame", null);
        frameAdjust = (float) json.optDouble("frame_adjust", 0);
    }

    /** The row id, -1 while the preset is not stored. */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /** The JSON text stored in the preset table's data column. */
    public String toJson() {
        try {
            JSONObject params = new JSONObject();
            params.put("margin", clipParams.getMargin());
            params.put("radius", clipParams.getRadius());
            params.put("outer_margin", clipParams.getOuterMargin());
            params.put("shadow", clipParams.getShadow());
            params.put("blur_size", clipParams.getBlurSize());
            JSONObject json = new JSONObject();
            json.put("clip_params", params);
            json.put("background", background);
            // put with a double throws JSONException for NaN or infinite values, and toJson turns
            // that into IllegalStateException; Float.MIN_VALUE is finite and is written normally.
            json.put("image_adjust", imageAdjust);
            json.put("frame", frame);
            json.put("frame_adjust", frameAdjust);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gives the collage this style; clips, when given, become the collage's cells. */
    public void applyTo(CollageView collageView, ArrayList<Clip> clips) {
        if (clips != null) {
            // The collage receives the copies made by clip.copy(), not the caller's Clip objects
            // themselves.
            ArrayList<Clip> copies = new ArrayList<>(clips.size());
            for (Clip clip : clips) {
                copies.add(clip.copy());
            }
            collageView.setClips(copies);
        }
        collageView.setClipParams(clipParams);
        // A null background leaves the collage's current image in place, whereas the frame below
        // is set even when it is null.
        if (background != null) {
            collageView.setImageUri(Uri.parse(background));
        }
        collageView.setImageAdjustment(imageAdjust);
        collageView.setFrame(frame);
        collageView.setFrameAdjustment(frameAdjust);
        // Asks for one redraw after all the properties are set.
        collageView.invalidate();
    }

    /** Takes the style of a collage state saved by CollageView.saveState (e.g. an editor result). */
    public void applyExtras(Bundle state, ArrayList<Clip> clips) {
        ClipParams params = state.getParcelable("clip_params");
        if (params != null) {
            clipParams.copyFrom(params);
        }
        Uri image = state.getParcelable("image_uri");
        // Unlike applyTo, a missing image_uri clears background to null; a missing clip_params, by
        // contrast, keeps the current params.
        background = image != null ? image.toString() : null;
        imageAdjust = state.getFloat("image_adjust", Float.MIN_VALUE);
        frame = state.getString("collage_frame");
        // getFloat falls back to 0 here, the same default readJson uses for frame_adjust.
        frameAdjust = state.getFloat("collage_frame_adjust");
    }

    public void readFromParcel(Parcel in) {
        // Reads in the order writeToParcel writes: id, order, then the JSON text.
        id = in.readInt();
        order = in.readInt();
        try {
            readJson(new JSONObject(in.readString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(order);
        dest.writeString(toJson());
    }
}
