/*
 * Collage editing view built on StickersImageView. avoidOverlap shifts a sticker off any unlocked
 * sticker sharing its exact center, following a fixed pattern of eight directions;
 * updateLockedStickers recomputes locked stickers' bounds and redraws; onDraw adds an optional
 * lock icon in the top-right corner inside all paddings. setLayout copies clips from a Collage,
 * and disableStateRestore makes later restores ignore saved state.
 */
package com.norvenia.stickers_collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.norvenia.stickers.controls.ImageSticker;
import com.norvenia.stickers.controls.Sticker;
import com.norvenia.stickers.controls.StickersImageView;
import com.norvenia.stickers_collage.model.Collage;

import java.util.Iterator;

public class CollageView extends StickersImageView {

    private boolean restoreStateDisabled = false;
    private Drawable lockIconDrawable;
    private Rect lockIconPadding = new Rect();

    public CollageView(Context context) {
        super(context);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static void setStickerOffset(PointF point, int offsetIndex) {
        // Radius is 0.2 for indexes 0 to 7, 0.4 for 8 to 15 and 0.3 from 16 on, while index % 8
        // picks the direction; the default case is reached only for a negative index.
        float radial = 0.2f * (offsetIndex < 8 ? 1 : offsetIndex < 16 ? 2 : 1.5f);

        switch (offsetIndex % 8) {
            case 0:
                point.set(+0 * radial, +1 * radial);
                break;
            case 1:
                point.set(+0 * radial, -1 * radial);
                break;
            case 2:
                point.set(+1 * radial, +0 * radial);
                break;
            case 3:
                point.set(-1 * radial, +0 * radial);
                break;
            case 4:
                point.set(+1 * radial, +1 * radial);
                break;
            case 5:
                point.set(-1 * radial, -1 * radial);
                break;
            case 6:
                point.set(-1 * radial, +1 * radial);
                break;
            case 7:
                point.set(+1 * radial, -1 * radial);
                break;
            default:
                point.set(0, 0);
        }
    }

    private static void offsetByIndex(RectF rectF, int offsetIndex) {
        final PointF point = new PointF();

        // The previous index's offset is undone before the new one is applied, so the rectangle
        // sits one pattern step from its start instead of piling up offsets. Example: index 1
        // moves by -(0, 0.2) and then by (0, -0.2), a net (0, -0.4).
        if (offsetIndex > 0) {
            setStickerOffset(point, offsetIndex - 1);
            rectF.offset(-point.x, -point.y);
        }

        setStickerOffset(point, offsetIndex);
        rectF.offset(point.x, point.y);
    }

    public void avoidOverlap(Sticker sticky) {
        if (sticky == null || getStickers().size() == 0) {
            return;
        }

        final RectF rectF = sticky.getBounds();

        Iterator<Sticker> it = getStickers().descendingIterator();

        int offsetIndex = 0;

        final int maxIterationsCount = 20;
        // Each time an unlocked sticker other than the one being moved has exactly the same
        // center, the rectangle shifts and the scan restarts from the top, since the new spot may
        // match a sticker already passed; at most 20 shifts happen.
        while (it.hasNext() && offsetIndex < maxIterationsCount) {
            Sticker s = it.next();
            if (s != sticky && !s.isLocked()
                    && s.getBounds().centerX() == rectF.centerX()
                    && s.getBounds().centerY() == rectF.centerY()) {
                offsetByIndex(rectF, offsetIndex++);
                it = getStickers().descendingIterator();
            }
        }

        // Bounds are written back only when a shift happened.
        if (offsetIndex > 0) {
            sticky.setBounds(rectF);
        }
    }

    @Override
    public int getImageStickersCount() {
        int size = 0;
        for (Sticker s : getStickers()) {
            // Subclasses of ImageSticker count too.
            if (s instanceof ImageSticker) {
                size++;
            }
        }

        return size;
    }

    public void updateLockedStickers() {
        Iterator<Sticker> it = getStickers().descendingIterator();
        while (it.hasNext()) {
            Sticker s = it.next();
            if (s.isLocked()) {
                // The null is cast to Float to pick that overload; a null result leaves the
                // sticker's bounds as they were.
                RectF rectF = s.calculateBounds((Float) null);
                if (rectF != null) {
                    s.setBounds(rectF);
                }
            }
        }

        invalidate();
    }

    public void disableStateRestore() {
        restoreStateDisabled = true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lockIconDrawable != null) {
            lockIconDrawable.getPadding(lockIconPadding);
            // The icon's right and top edges sit inside the view padding, the image padding and
            // the drawable's own padding, and its size is the drawable's intrinsic size.
            final int right = (int) (getWidth() - getPaddingRight()
                    - getImagePadding().right - lockIconPadding.right);
            final int top = (int) (getPaddingTop() + getImagePadding().top + lockIconPadding.top);
            final int left = right - lockIconDrawable.getIntrinsicWidth();
            final int bottom = top + lockIconDrawable.getIntrinsicHeight();
            lockIconDrawable.setBounds(left, top, right, bottom);
            lockIconDrawable.draw(canvas);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Once disableStateRestore has been called, the parent receives null instead of the saved
        // state; the flag is never reset.
        super.onRestoreInstanceState(restoreStateDisabled ? null : state);
    }

    public void setLayout(Collage collage) {
        // Clips are set to null when the collage has no layout or its layout has no clips.
        if (collage.hasLayout() && collage.getLayout().hasClips()) {
            setClips(collage.getLayout().getClips());
        } else {
            setClips(null);
        }
    }

    public void setLockIconDrawable(Drawable lockIconDrawable) {
        this.lockIconDrawable = lockIconDrawable;
    }
}
