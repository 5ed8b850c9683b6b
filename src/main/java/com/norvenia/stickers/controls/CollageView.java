/*
 * Extends the sticker image view with collage helpers: moving a sticker off others that share its
 * exact center, recomputing the bounds of clipped stickers, looking up the watermark, and drawing
 * lock and new badges in the top corners. Stickers are walked with descendingIterator, and the
 * first element of the sticker collection counts as the watermark when it is a WatermarkSticker.
 * Badges are drawn after the superclass so they sit above the image and the stickers, and they are
 * fitted inside both the view padding and the image padding. Calling disableStateRestore before
 * restoration makes the superclass restore from null instead of the saved state.
 */
package com.norvenia.stickers.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.Gravity;

import com.norvenia.stickers.AppResourceIds;

import java.util.Iterator;

/**
 * Container for an image and its stickers.
 */
public class CollageView extends StickersImageView {

    /**
     * Once true, onRestoreInstanceState passes null to the superclass.
     */
    private boolean stateDropped = false;
    private Drawable lockIcon;
    private Drawable newIcon;
    /**
     * Scratch rects reused by drawCornerIcon; iconPadding first holds the icon's own padding and
     * then the container rect.
     */
    private Rect iconPadding = new Rect(), iconBounds = new Rect();

    /**
     * Wraps the button and margin in a FabAnchorPositioner, which attachFab installs as the image
     * padding listener.
     */
    public static BoundsListener fabPaddingListener(FloatingActionButton fab, int margin) {
        return new FabAnchorPositioner(fab, margin);
    }

    public CollageView(Context context) {
        super(context);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void drawCornerIcon(Canvas canvas, Drawable icon, int gravity) {
        // The icon's own padding serves as its margin from the corner, so it must be read before
        // iconPadding is overwritten below.
        icon.getPadding(iconPadding);
        int left = (gravity & Gravity.LEFT) == Gravity.LEFT ? iconPadding.left : iconPadding.right;
        int top = iconPadding.top;
        int width = icon.getIntrinsicWidth(), height = icon.getIntrinsicHeight();
        // keep the icon inside the view and image paddings
        iconPadding.set(
                getPaddingLeft() + (int)getImagePadding().left,
                getPaddingTop() + (int)getImagePadding().top,
                getWidth() - getPaddingRight() - (int)getImagePadding().right,
                getHeight() - getPaddingBottom() - (int)getImagePadding().bottom);
        // The icon plus its margin may take at most half the container width: a container 300 wide
        // with an icon 200 wide and a margin of 50 gives 300 / 2 / 250 = 0.6, so the icon is drawn
        // 120 wide and the margin, scaled twice, becomes 50 * 0.36 = 18.
        float scale = Math.min(1, iconPadding.width() / 2f / (width + left));
        Gravity.apply(gravity, (int)(width * scale), (int)(height * scale),
                iconPadding, (int)(left * scale * scale), (int)(top * scale * scale), iconBounds);
        icon.setBounds(iconBounds);
        icon.draw(canvas);
    }

    private static void offsetForIndex(PointF offset, int index) {
        // Step length depends on the index: 0.2 for indexes 0..7, 0.4 for 8..15 and 0.3 from 16
        // on; index % 8 picks one of eight directions.
        float scale = .2f * (index < 8 ? 1 : index < 16 ? 2 : 1.5f);
        switch (index % 8)
        {
            case 0: offset.set(scale * 0, scale * 1); break;
            case 1: offset.set(scale * 0, scale * -1); break;
            case 2: offset.set(scale * 1, scale * 0); break;
            case 3: offset.set(scale * -1, scale * 0); break;
            case 4: offset.set(scale * 1, scale * 1); break;
            case 5: offset.set(scale * -1, scale * -1); break;
            case 6: offset.set(scale * -1, scale * 1); break;
            case 7: offset.set(scale * 1, scale * -1); break;
            default: offset.set(0, 0); break;
        }
    }

    private static void shiftByIndex(RectF rect, int index) {
        PointF offset = new PointF();
        // Undoes the previous index's offset before applying this one, so calls with 0, 1, 2 in
        // turn leave the rect at its start plus the offset of the latest index; index 1 moves it
        // by (0, -0.2) - (0, 0.2) = (0, -0.4).
        if (index > 0) {
            offsetForIndex(offset, index - 1);
            rect.offset(-offset.x, -offset.y);
        }
        offsetForIndex(offset, index);
        rect.offset(offset.x, offset.y);
    }

    public void resetMatrices() {
        Iterator<StickerDrawable> iterator = getStickers().descendingIterator();
        while (iterator.hasNext()) {
            StickerDrawable sticker = iterator.next();
            // Only clipped stickers get new bounds, and a null result leaves the sticker
            // unchanged.
            if (sticker.hasClip()) {
                RectF newBounds = sticker.computeBounds((Float) null);
                if (newBounds != null) {
                    sticker.setRectIfChanged(newBounds);
                }
            }
        }
        // Redraws once, after every sticker has been updated.
        invalidate();
    }

    public void attachFab(FloatingActionButton fab) {
        setOnImagePaddingChangeListener(
                fabPaddingListener(fab,
                        fab.getResources().getDimensionPixelSize(AppResourceIds.stckr_add_fab_bottom_margin)));
    }

    public void avoidOverlap(StickerDrawable sticker) {
        if (sticker == null || getStickers().size() == 0) {
            return;
        }
        RectF newRect = sticker.getRect();
        int i = 0;
        boolean changed = false;
        Iterator<StickerDrawable> iterator = getStickers().descendingIterator();
        // Each exact center match shifts the rect and restarts the scan from the top, because the
        // shift can create a new match; i counts the shifts and caps them at 20, which also bounds
        // the loop.
        while (iterator.hasNext() && i < 20) {
            StickerDrawable sd = iterator.next();
            // The sticker itself and clipped stickers never count as overlaps.
            if (sd == sticker || sd.hasClip()) {
                continue;
            }
            if (sd.getRect().centerX() == newRect.centerX() &&
                    sd.getRect().centerY() == newRect.centerY()) {
                shiftByIndex(newRect, i++);
                iterator = getStickers().descendingIterator();
                changed = true;
            }
        }
        // The sticker is updated only when at least one shift happened.
        if (changed) {
            sticker.setRectIfChanged(newRect);
        }
    }

    public void disableStateRestore() {
        stateDropped = true;
    }

    public Uri getCurrentWatermark() {
        WatermarkSticker sticker = getWatermarkSticker();
        return sticker != null ? sticker.getImageUri() : null;
    }

    @Override
    public int getImageStickersCount() {
        int count = 0;
        Iterator<StickerDrawable> iterator = getStickers().descendingIterator();
        while (iterator.hasNext()) {
            StickerDrawable sd = iterator.next();
            if (sd instanceof ImageStickerDrawable) {
                count++;
            }
        }
        return count;
    }

    public float getRatio() {
        // Returns -1 until both image dimensions are known.
        return (imageWidth > 0 && imageHeight > 0) ? (float) imageWidth / (float) imageHeight : -1;
    }

    public Iterator<StickerDrawable> getStickersIterator() {
        return getStickers().descendingIterator();
    }

    public WatermarkSticker getWatermarkSticker() {
        // Only the first element can be the watermark; an empty collection or a different type
        // gives null.
        StickerDrawable first = getStickers().size() > 0 ? getStickers().first() : null;
        return first instanceof WatermarkSticker ? (WatermarkSticker) first : null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lock badge goes top-right and the new badge top-left.
        if (lockIcon != null) {
            drawCornerIcon(canvas, lockIcon, Gravity.RIGHT | Gravity.TOP);
        }
        if (newIcon != null) {
            drawCornerIcon(canvas, newIcon, Gravity.LEFT | Gravity.TOP);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(stateDropped ? null : state);
    }

    public void setLockIconDrawable(Drawable lockIcon) {
        this.lockIcon = lockIcon;
    }

    public void setNewIconDrawable(Drawable newIcon) {
        this.newIcon = newIcon;
    }
}
