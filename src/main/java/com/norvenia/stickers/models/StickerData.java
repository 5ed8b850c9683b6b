/*
 * Holds the editable state of one sticker: image Uris, text, opacity, scale, angle, ratio, frame
 * renderer, layout, bounds and a version counter. All of it is exposed through plain getters and
 * setters.
 */
package com.norvenia.stickers.models;

import android.graphics.RectF;
import android.net.Uri;

import com.norvenia.stickers.frames.FrameRenderer;

public class StickerData {

    private static final RectF DEFAULT_BOUNDS = new RectF(0, 0, 1, 1);

    protected Uri uri;

    protected Uri secondaryUri;

    protected float opacity;

    protected int id = -1;

    protected float scale;

    protected double angle = 0;

    protected double ratio = 0;

    protected FrameRenderer frame;

    protected Layout layout;

    /**
     * This class has no setter for bounds, so getBounds returns null unless a subclass assigns it.
     */
    protected RectF bounds;

    protected String text;

    /**
     * bumpVersion leaves a value of 0 unchanged, so counting only starts once setVersion stores a
     * nonzero value.
     */
    protected long version;

    public Layout getLayout() {
        return layout;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setOpacity(float newOpacity) {
        opacity = newOpacity;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setFrame(FrameRenderer frame) {
        this.frame = frame;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public void setText(String text) {
        this.text = text;
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public void setSecondaryUri(Uri secondaryUri) {
        this.secondaryUri = secondaryUri;
    }

    public float getScale() {
        return scale;
    }

    public Uri getUri() {
        return uri;
    }

    public String getText() {
        return text;
    }

    public long getVersion() {
        return version;
    }

    public void bumpVersion() {
        // A version of 0 stays 0, while 5 becomes 6.
        if (version != 0) {
            version++;
        }
    }

    public float getOpacity() {
        return opacity;
    }

    public FrameRenderer getFrame() {
        return frame;
    }
}
