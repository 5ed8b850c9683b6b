/*
 * Models one editable sticker as a rectangle in normalized coordinates (the content area is the
 * unit square) plus a rotation, an aspect ratio, an optional clip shape and a state; subclasses
 * draw the actual content through drawContent. Touch handlers (onTouchMove, scaleBy, rotateBy) and
 * the ValueAnimator factories change the rectangle, and size changes pass through setRectBounds
 * and fitBounds, which enforce size limits and the aspect ratio and record bit flags in a change
 * mask that callers poll with hasChange. drawWithMatrix calls measureScale before drawing so
 * contentSize is known before bounds fitting depends on it. With a clip, fitToClip and
 * computeFittedBounds place the rectangle so it covers the clip bounds. Stickers sort by priority
 * and then by most recent action time, and round-trip through a Bundle via saveState and
 * createFromBundle.
 */
package com.norvenia.stickers.controls;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;

import com.norvenia.stickers.AppResourceIds;
import com.norvenia.stickers.BoolIds;
import com.norvenia.stickers.ColorRes;
import com.norvenia.stickers.DrawableRes;
import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.models.ClipParams;
import com.norvenia.stickers.models.MultiRectClip;
import com.norvenia.stickers.models.RectClip;
import com.norvenia.stickers.models.StickerKind;
import com.norvenia.stickers.models.StickerState;
import com.norvenia.stickers.utils.GeometryUtils;
import com.norvenia.stickers.utils.StickerLoadListener;

import org.xmlpull.v1.XmlPullParser;

/**
 * Ordering comes from compareDrawables. Most Drawable framework hooks (draw, setBounds,
 * invalidateSelf, state handling) throw UnsupportedOperationException, so instances are drawn only
 * through drawWithMatrix and positioned only through the rect setters.
 */
public abstract class StickerDrawable extends Drawable implements Comparable {

    /**
     * Passed unchanged to SelectionFrameRenderer.drawSelection to choose how the corner controls
     * of the selection frame are drawn; NORMAL is the starting value.
     */
    public enum ActiveCornerState {
        DISABLED,
        NORMAL,
        DELETE_PRESSED,
        SCALE_PRESSED,
        LAYER_PRESSED
    }

    public static final String TAG = StickerDrawable.class.getSimpleName();

    /**
     * Guards the one-time load of the shared static resources in loadResources; a negative
     * shadowRadius is the sign that they have not been loaded yet.
     */
    private static final Object sInitLock = new Object();

    /**
     * These statics are shared by every instance and are filled once, from the resources of
     * whichever Context reaches loadResources first; -1 marks a value that is not loaded yet.
     */
    protected static volatile int frameColor = -1;
    private static volatile int scaleControlColor = -1;
    private static volatile int deleteControlColor = -1;
    protected static volatile float editIconSize = -1;
    private static volatile Drawable backControlDrawable = null;
    private static volatile Drawable scaleControlDrawable = null;
    private static volatile Drawable deleteControlDrawable = null;
    protected static volatile Drawable perspectiveDrawable = null;
    protected static volatile float shadowRadius = -1;
    protected static volatile float shadowDelta;
    protected static volatile int shadowColor;

    protected static volatile boolean textDrawShadow;
    protected static volatile boolean imageDrawShadow;
    protected static volatile boolean croppedImageDrawShadow;

    /**
     * Per-instance paint handed to subclasses through getPaint; setAlpha and setColorFilter write
     * into it.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG |
            Paint.DITHER_FLAG |
            Paint.ANTI_ALIAS_FLAG |
            Paint.LINEAR_TEXT_FLAG |
            Paint.SUBPIXEL_TEXT_FLAG);

    /**
     * timeLock and lastTimeStamp form a process-wide counter, so every value assigned through
     * setLastActionTime is strictly greater than any earlier one and two stickers never tie on
     * action time.
     */
    private static final Object timeLock = new Object();
    private static volatile long lastTimeStamp = -1;

    protected final Context context;
    /**
     * Pixel width and height of the unit square under the rotationBounds matrix. It stays null
     * until the first measureScale; aspect-ratio fitting in fitBounds and fitToClipRect do nothing
     * while it is null.
     */
    protected PointF contentSize;
    protected float rotation = 0;
    protected RectF rect = new RectF();
    /**
     * -1 (any value of 0 or less) means no fixed aspect ratio. A positive value is combined with
     * the content aspect ratio in fitBounds and fitToClipRect.
     */
    protected float aspectRatio = -1;

    private StickerState state = StickerState.Visible;
    private int priority = 0;
    private long lastActionTime = 0;
    private boolean focusBorder = true;
    private boolean rotatable = true;
    private boolean scalable = true;
    private boolean focusable = true;
    /**
     * Bit mask of pending changes: 1 move, 2 size, 4 rotation, 16 content size change; 7 means
     * move, size and rotation together. Integer.MAX_VALUE sets every positive bit, so every
     * hasChange query answers true.
     */
    private int changes = Integer.MAX_VALUE;
    private boolean locked = false;
    private SelectionFrameRenderer controlsDrawer;
    private PointF tmpPoint = new PointF();
    private ActiveCornerState cornerState = ActiveCornerState.NORMAL;
    private Matrix rotationMatrix = new Matrix();
    private Matrix tmpMatrix = new Matrix();
    /**
     * tmpRect is scratch space reused by hitTestRect, drawControls, animateCenterTo,
     * computeFittedBounds and setClipAndFit, so its contents are only valid until the next such
     * call.
     */
    private RectF tmpRect = new RectF();
    private Clip clip;
    private Clip defaultClip;
    /**
     * Kept between 10000 and 1000000 by setMaxArea.
     */
    private int maxArea = 250000;
    /**
     * Snapshot of rect taken when the state becomes Transformed; fitToClip uses it as the source
     * rectangle while the clip is changing, and clears it afterwards.
     */
    private RectF dragRect = new RectF();
    private PointConsumer listener;
    /**
     * Pivot rectangle for rotation: a copy of rect, or a shrunk version of it when a rectangular
     * clip has a margin (see updateBounds).
     */
    private RectF rotationRect = new RectF();
    private Paint tmpPaint = new Paint();
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.DITHER_FLAG
            | Paint.FILTER_BITMAP_FLAG);
    private RectF tmpRect2 = new RectF();
    /**
     * Set when fitToClipRect could not place the sticker because aspect ratio or contentSize was
     * missing; notifyClip retries the placement on every measureScale while it stays true.
     */
    protected boolean needPlaceInClip = false;
    /**
     * A half cycle follows sin(pi * t), which goes from 0 up to 1 and back to 0, so animateRect
     * swings toward its overshoot targets and ends back at the start values.
     */
    CycleInterpolator interpolator = new CycleInterpolator(0.5F);

    public RectF getRect() {
        // Returns a copy, so changing the result never moves the sticker.
        return new RectF(this.rect);
    }

    /**
     * Image stickers also reset their camera rotation, so both the flat and the 3D rotation go
     * back to zero.
     */
    public void resetRotation() {
        setRotation(0);
        if (this instanceof ImageStickerDrawable) {
            ((ImageStickerDrawable) this).setCameraRotation(0, 0, 0);
        }
    }

    public float getRotation() {
        return rotation;
    }

    public int getQuadrantRotation() {
        // Rounds the rotation to the nearest multiple of 90, with 45 rounding up: 100 gives r=10
        // and returns 90; 140 gives r=50 and returns 140+90-50=180.
        final float r = rotation % 90;
        return (int) (r < 45 ? rotation - r : rotation + 90 - r);
    }

    public StickerState getStickerState() {
        return state;
    }

    public StickerDrawable(Context context) {
        this(context, defaultRect());
    }

    public StickerDrawable(Context context, RectF rect) {
        this(context, rect, -1);
    }

    /**
     * setRect runs before setAspectRatio. Because contentSize is still null, fitBounds skips
     * aspect correction at this point, and the first measureScale applies it later.
     * setStickerState stamps the action time, so loadResources leaves it alone.
     */
    public StickerDrawable(Context context, RectF rect, float aspectRatio) {
        this.context = context;
        setRect(rect, true);
        setAspectRatio(aspectRatio);
        setStickerState(StickerState.Visible);
        loadResources();
    }

    public static RectF defaultRect() {
        // A square 0.7 wide and 0.7 tall, centred horizontally at 0.5 and vertically at about
        // 0.25, with its top edge slightly above the content area.
        return new RectF(0.15f, -0.099999994f, 0.85f, 0.6f);
    }

    public abstract StickerKind getKind();

    public void saveDragRect() {
        dragRect.set(getRect());
    }

    protected void setListener(PointConsumer listener) {
        this.listener = listener;
    }

    public boolean isSelectable() {
        // A sticker counts as selectable only when it is focusable and its state is not
        // NonFocusable.
        return this.focusable && this.getStickerState() != StickerState.NonFocusable;
    }

    public boolean isActive() {
        // Every state other than Visible and NonFocusable counts as active, Transformed included.
        return state != StickerState.Visible && state != StickerState.NonFocusable;
    }

    protected boolean isRotatable() {
        return rotatable;
    }

    protected void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public boolean hasAspectRatio() {
        return aspectRatio > 0;
    }

    /**
     * Restores what saveState wrote. The clip is read before the rectangle so that fitBounds
     * already sees hasClip and skips its edge clamping. Each required key that is absent or has
     * the wrong type throws IllegalArgumentException naming that key. setStickerState stamps the
     * current time, and the saved last_action_time is applied afterwards through
     * setLastActionTime, which can raise it above the last issued stamp.
     */
    public StickerDrawable(Context context, Bundle data) {
        this.context = context;
        // The parcelable values (StickerKind, Clip, StickerState) need this class loader before
        // they can be unparcelled from the bundle.
        data.setClassLoader(StickerKind.class.getClassLoader());

        setNeedPlaceInClip(data.getBoolean("need_place_in_clip", false));

        Object clipObj = data.get("clip_data");
        if (clipObj instanceof Clip) {
            setClip((Clip) clipObj);
        }

        Object obj = data.get("rectangle");
        if (obj instanceof RectF) {
            setRect((RectF) obj, true);
        } else {
            throw new IllegalArgumentException("rectangle");
        }
        obj = data.get("aspect_ratio");
        if (obj instanceof Float) {
            setAspectRatio((Float) obj);
        } else {
            throw new IllegalArgumentException("aspect_ratio");
        }
        obj = data.get("rotation");
        if (obj instanceof Float) {
            setRotation((Float) obj);
        } else {
            throw new IllegalArgumentException("rotation");
        }
        obj = data.get("state");
        if (obj instanceof StickerState) {
            setStickerState((StickerState) obj);
        } else {
            throw new IllegalArgumentException("state");
        }

        obj = data.get("priority");
        if (obj instanceof Integer) {
            setPriority((Integer) obj);
        } else {
            throw new IllegalArgumentException("priority");
        }

        obj = data.get("last_action_time");
        if (obj instanceof Long) {
            setLastActionTime((Long) obj);
        } else {
            throw new IllegalArgumentException("last_action_time");
        }

        obj = data.get("has_focus_border");
        if (obj instanceof Boolean) {
            setFocusBorder((Boolean) obj);
        } else {
            throw new IllegalArgumentException("has_focus_border");
        }

        loadResources();
    }

    /**
     * Returns true when the screen point lies inside rect as drawn under matrix, with rotation
     * included. Negative insets enlarge any side shorter than 0.08 up to 0.08, so tiny stickers
     * stay hittable: a width of 0.02 gets an inset of (0.02-0.08)/2 = -0.03 and becomes 0.08.
     * Larger sides are left unchanged, because min(0, positive) is 0.
     */
    private boolean hitTestRect(RectF rect, float x, float y, Matrix matrix) {
        RectF rect2 = tmpRect;
        rect2.set(rect);
        rect2.inset(
                Math.min(0, (rect2.width() - 0.08f) / 2),
                Math.min(0, (rect2.height() - 0.08f) / 2));
        // With a clip, the point is mapped back through the inverted matrix into normalized space
        // and only the clip's contains2 decides; the rect argument, enlarged or not, plays no part
        // in this branch.
        if (hasClip()) {
            float[] pts = { x, y };
            matrix.invert(tmpMatrix);
            tmpMatrix.mapPoints(pts);
            return getClip().contains2(pts[0], pts[1]);
        } else {
            // Corners are listed in the order top-left, top-right, bottom-right, bottom-left, so
            // consecutive pairs form the four edges going round the quad.
            float[] pointsArray = new float[] {
                    rect2.left, rect2.top,
                    rect2.right, rect2.top,
                    rect2.right, rect2.bottom,
                    rect2.left, rect2.bottom
            };

            // getRotationMatrix pivots on this.rect's centre, not on the tested rect, so the
            // corner hit areas turn together with the sticker.
            if (rotation == 0) {
                matrix.mapPoints(pointsArray);
            } else {
                getRotationMatrix(matrix).mapPoints(pointsArray);
            }

            // the point is inside when it lies on the same side of all four edges
            float z = crossProduct(pointsArray[0], pointsArray[1], pointsArray[2], pointsArray[3], x, y);
            // A zero cross product means the point lies on the line of the edge; such a point is
            // accepted at once.
            if (z == 0) {
                return true;
            }
            boolean last_z = z > 0;

            z = crossProduct(pointsArray[2], pointsArray[3], pointsArray[4], pointsArray[5], x, y);
            if (z == 0) {
                return true;
            }
            // This parses as (!last_z) == (z > 0), which is true when the sign differs from the
            // previous edge, so the point is outside.
            if (!last_z == z > 0) {
                return false;
            }
            last_z = z > 0;

            z = crossProduct(pointsArray[4], pointsArray[5], pointsArray[6], pointsArray[7], x, y);
            if (z == 0) {
                return true;
            }
            if (!last_z == z > 0) {
                return false;
            }
            last_z = z > 0;

            z = crossProduct(pointsArray[6], pointsArray[7], pointsArray[0], pointsArray[1], x, y);
            // On the last edge, the point is accepted when it lies on the edge or the sign matches
            // the previous edges.
            return z == 0 || !last_z != z > 0;
        }
    }

    /**
     * The z component of the cross product of the edge vector (x2-x1, y2-y1) with (x-x2, y-y2);
     * its sign tells which side of the edge the point lies on. For the edge (0,0)->(1,0) and the
     * point (1,1): 1*1 - 0*0 = 1, which is positive.
     */
    private static float crossProduct(float x1, float y1, float x2, float y2, float x, float y) {
        return (x2 - x1) * (y - y2) - (y2 - y1) * (x - x2);
    }

    public void drawWithMatrix(Canvas canvas, Matrix boxMatrix, Matrix rotationBounds) {
        // Must come first: it refreshes contentSize, which can refit the rect, and updateBounds
        // then recomputes the rotation pivot from the result.
        final PointF contentSize = measureScale(boxMatrix, rotationBounds);
        updateBounds();

        final int save = canvas.save();
        // The clip is applied before any transform, so it is set in the coordinates of boxMatrix
        // alone.
        if (hasClip()) {
            clip.clipCanvas(canvas, boxMatrix);
        }
        // Scalable content is drawn in normalized space through boxMatrix, rotated about the
        // centre of rotationBounds when needed. Non-scalable but rotatable content is only rotated
        // about the mapped centre and keeps its pixel size. When neither flag is set, no transform
        // is applied.
        if (scalable) {
            if (rotation == 0 || !rotatable) {
                canvas.concat(boxMatrix);
            } else {
                tmpMatrix.reset();
                canvas.concat(computeRotationMatrix(tmpMatrix, boxMatrix, getRotationBounds()));
            }
        } else if (rotatable) {
            RectF rect = new RectF();
            boxMatrix.mapRect(rect, getRotationBounds());
            canvas.rotate(rotation, rect.centerX(), rect.centerY());
        }
        drawContent(canvas, boxMatrix, rotationBounds, contentSize);
        canvas.restoreToCount(save);
    }

    /**
     * With a clip, only the clip outline is stroked. Without one, the selection frame and its
     * corner controls are drawn in the rotated box space.
     */
    protected void drawControls(Canvas canvas, Matrix boxMatrix, Matrix rotationBounds, boolean drawRotation) {
        if (hasClip()) {
            strokePaint.setColor(0xFF0482FD);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(Clip.minMarginPx);
            clip.drawClip(canvas, strokePaint, contentSize, boxMatrix);
        } else {
            // Built lazily on first use, from the shared colours and drawables that loadResources
            // prepared.
            if (controlsDrawer == null) {
                controlsDrawer = new SelectionFrameRenderer(
                        context.getResources(),
                        frameColor,
                        scaleControlColor,
                        deleteControlColor,
                        backControlDrawable,
                        scaleControlDrawable,
                        deleteControlDrawable
                );
            }

            canvas.save();
            Matrix mat = getRotationMatrix(boxMatrix);
            canvas.concat(mat);

            // Calls measureScale a second time, with the same side effects as in drawWithMatrix.
            final PointF contentSize = measureScale(boxMatrix, rotationBounds);
            tmpRect.set(rect);
            if (hasClip()) {
                if (RectF.intersects(tmpRect, getClip().getBounds())) {
                    tmpRect.intersect(getClip().getBounds());
                } else {
                    tmpRect.offset(-1e5f, -1e5f);
                }
            }

            controlsDrawer.drawSelection(canvas, tmpRect, contentSize, cornerState, drawRotation);
            canvas.restore();
        }
    }

    /**
     * Draws a blurred copy of the clip shape as a shadow. This happens only with a clip, a
     * positive shadow value and, for image stickers, a loaded bitmap.
     */
    public void drawShadow(Canvas canvas, Matrix undoViewMatrix, boolean pictureBuild) {
        if (hasClip() && getClip().getParams().getShadowPositive() > 0 &&
                (!(this instanceof ImageStickerDrawable) ||
                        ((ImageStickerDrawable) this).hasBitmap()) &&
                getClip().getParams().getShadowPositive() > 0) {
            tmpPaint.setColor(shadowColor);
            // The radius is the mapped 0.03 scaled by the shadow value, capped at 150 times the
            // smaller clip side (100 when building a picture), and at least 1. Example:
            // mapRadius(0.03) = 30 px with shadow 2 gives 60; a clip side of 0.3 caps the live
            // radius at 45.
            final float def = undoViewMatrix.mapRadius(0.03f) * getClip().getParams().getShadowPositive();
            float radius = Math.max(1,
                    Math.min(
                            (pictureBuild ? 100 : 150) * Math.min(getClip().getBounds().width(), getClip().getBounds().height()),
                            def
                    ));
            BlurMaskFilter filter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
            tmpPaint.setMaskFilter(filter);
            getClip().drawClip(canvas, tmpPaint, null, undoViewMatrix);
        }
    }

    /**
     * Sets rotationRect to rect. For rectangle or multi-rectangle clips with a positive margin, it
     * instead maps rect through the transform from the clip bounds to their inset rect, then
     * adjusts one side about the centre so the result has rect's own aspect ratio again. Example:
     * rect aspect 2, mapped to 0.36 x 0.19 (aspect below 2), so the width becomes 0.19*2 = 0.38.
     */
    protected void updateBounds() {
        rotationRect.set(rect);
        if ((getClip() instanceof RectClip || getClip() instanceof MultiRectClip) && getClip().getParams().getMargin() > 0) {
            RectClip.computeInsetRect(getClip().getBounds(), getClip().getParams(), rotationRect);
            tmpMatrix.setRectToRect(getClip().getBounds(), rotationRect, Matrix.ScaleToFit.FILL);
            tmpMatrix.mapRect(rotationRect, rect);
            final float rectAspectRatio = rect.width() / rect.height();
            final float portionAspectRatio = rotationRect.width() / rotationRect.height();
            rotationRect.inset(
                    portionAspectRatio < rectAspectRatio ?
                            (rotationRect.width() - rotationRect.height() * rectAspectRatio) / 2 : 0,
                    portionAspectRatio > rectAspectRatio ?
                            (rotationRect.height() - rotationRect.width() / rectAspectRatio) / 2 : 0
            );
        }
    }

    public Clip getClip() {
        return clip;
    }

    public Clip getDefaultClip() {
        return defaultClip;
    }

    public boolean hasClip() {
        return clip != null;
    }

    public boolean isClipFixed() {
        // Only rectangular clips count as fixed, and only fixed clips can be moved by
        // setClipBounds.
        return hasClip() && getClip().isRect();
    }

    protected abstract void drawContent(Canvas canvas, Matrix boxMatrix, Matrix rotationBounds, PointF contentSize);

    protected void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Double-checked initialization: the static fields are volatile, and only the first caller
     * loads and tints them under sInitLock. Because shadowRadius is assigned before the other
     * fields, a concurrent caller can pass the outer check while those are still being filled.
     */
    private void loadResources() {
        Resources res = context.getResources();
        if (shadowRadius < 0) {
            synchronized (sInitLock) {
                if (shadowRadius < 0) {
                    editIconSize = res.getDimensionPixelSize(AppResourceIds.stckr_stickers_right_bottom_edit_icon_size);
                    shadowDelta = res.getDimensionPixelSize(AppResourceIds.stckr_stickers_shadow_delta);
                    shadowRadius = res.getDimensionPixelSize(AppResourceIds.stckr_stickers_shadow_radius);
                    shadowColor = res.getColor(ColorRes.stckr_stickers_shadow_color);
                    textDrawShadow = res.getBoolean(BoolIds.stckr_stickers_text_draw_shadow);
                    imageDrawShadow = res.getBoolean(BoolIds.stckr_stickers_image_draw_shadow);
                    croppedImageDrawShadow = res.getBoolean(BoolIds.stckr_stickers_cropped_image_draw_shadow);

                    frameColor = res.getColor(ColorRes.stckr_edit_element_frame);
                    scaleControlColor = res.getColor(ColorRes.stckr_edit_element_scale_control);
                    deleteControlColor = res.getColor(ColorRes.stckr_edit_element_delete_control);
                    backControlDrawable = DrawableCompat.wrap(res.getDrawable(DrawableRes.stckr_edit_element_frame_back_control));
                    scaleControlDrawable = DrawableCompat.wrap(res.getDrawable(DrawableRes.stckr_edit_element_frame_scale_control));
                    deleteControlDrawable = DrawableCompat.wrap(res.getDrawable(DrawableRes.stckr_edit_element_frame_delete_control));
                    perspectiveDrawable = DrawableCompat.wrap(res.getDrawable(DrawableRes.stckr_edit_perspective));

                    int scaleIconControlColor = res.getColor(ColorRes.stckr_edit_element_scale_icon_control);
                    int deleteIconControlColor = res.getColor(ColorRes.stckr_edit_element_delete_icon_control);
                    DrawableCompat.setTint(backControlDrawable, scaleIconControlColor);
                    DrawableCompat.setTint(scaleControlDrawable, scaleIconControlColor);
                    DrawableCompat.setTint(deleteControlDrawable, deleteIconControlColor);
                    DrawableCompat.setTint(perspectiveDrawable, frameColor);
                }
            }
        }
        // Only assigns an action time when none has been set yet, so a value restored from a
        // Bundle or stamped by setStickerState is kept.
        if (lastActionTime <= 0) {
            setLastActionTime(System.currentTimeMillis());
        }
    }

    protected Paint getPaint() {
        return paint;
    }

    @Override
    public boolean isStateful() {
        return false;
    }

    public void resetChanges() {
        // Marks everything as changed, so the next hasChange poll reports every flag.
        changes = Integer.MAX_VALUE;
    }

    protected void clearChanges() {
        changes = 0;
    }

    protected void setMaxArea(int maxArea) {
        // Clamps the area limit into [10000, 1000000]: 5000 becomes 10000 and 2000000 becomes
        // 1000000.
        this.maxArea = Math.max(10000, Math.min(maxArea, 1000000));
    }

    protected float getMaxArea() {
        return maxArea;
    }

    /**
     * Acts only on rectangular clips. It moves the sticker by the same amount the clip centre
     * moved, so the content follows the clip, and then refits through setClipAndFit. Example: the
     * clip centre goes from 0.5 to 0.6, so rect shifts 0.1 right and flags 7.
     */
    public void setClipBounds(RectF rect) {
        if (isClipFixed()) {
            float oldCenterX = clip.getBounds().centerX();
            float oldCenterY = clip.getBounds().centerY();
            clip.setRect(rect);
            float dx = clip.getBounds().centerX() - oldCenterX;
            float dy = clip.getBounds().centerY() - oldCenterY;
            if (dx != 0 || dy != 0) {
                this.rect.offset(dx, dy);
                addChanges(7);
            }
            setClipAndFit(clip);
        }
    }

    /**
     * Rejects zero-size or inverted rectangles with IllegalArgumentException. It stores the
     * rectangle and lets fitBounds apply size and aspect limits without flagging. It returns 7
     * only when the final rectangle differs from the previous one. When hard is false it flags 7
     * unconditionally, even if nothing changed.
     */
    public int setRectBounds(float left, float top, float right, float bottom, boolean hard) {
        if (!(right - left <= 0) && !(bottom - top <= 0)) {
            float oldLeft = rect.left;
            float oldRight = rect.right;
            float oldTop = rect.top;
            float oldBottom = rect.bottom;
            rect.set(left, top, right, bottom);

            fitBounds(true);

            final boolean result = rect.left != oldLeft ||
                    rect.top != oldTop ||
                    rect.right != oldRight ||
                    rect.bottom != oldBottom;

            if (!hard) {
                addChanges(7);
            }

            return result ? 7 : 0;
        } else {
            throw new IllegalArgumentException("Illegal RectF: " + left + " x " + top + " - " + right + " x " + bottom);
        }
    }

    public int setRect(RectF rect, boolean hard) {
        return this.setRectBounds(rect.left, rect.top, rect.right, rect.bottom, hard);
    }

    /**
     * The four size limits are fractions of the unit content area that fitBounds and scaleBy
     * enforce; subclasses can override them.
     */
    protected float getMaxWidthRatio() {
        return 0.95f;
    }

    protected float getMaxHeightRatio() {
        return 0.95f;
    }

    protected float getMinWidthRatio() {
        return 0.02f;
    }

    protected float getMinHeightRatio() {
        return 0.02f;
    }

    @Override
    public int compareTo(Object object) {
        // Throws ClassCastException for anything that is not a StickerDrawable.
        StickerDrawable p = (StickerDrawable) object;
        return compareDrawables(p);
    }

    public int compareDrawables(StickerDrawable p) {
        // Higher priority sorts first, and on a tie the more recent action time sorts first.
        // Priorities 2 against 1 give -1, so this sticker comes before the other.
        int r = priority < p.priority ? 1 : (priority > p.priority ? -1 : 0);
        if (r == 0) {
            return lastActionTime < p.lastActionTime ? 1 : lastActionTime > p.lastActionTime ? -1 : 0;
        }
        return r;
    }

    public ValueAnimator animateCenterTo(PointF point) {
        // Centres a copy of rect on point and resizes it so that its larger side becomes 0.5,
        // keeping proportions. Example: 0.8 x 0.4 gives scale 1.6, and the insets leave 0.5 x
        // 0.25. A sticker smaller than 0.5 grows instead.
        float scale = Math.max(getRect().width(), getRect().height()) / 0.5f;

        tmpRect.set(rect);
        tmpRect.offset(point.x - tmpRect.centerX(), point.y - tmpRect.centerY());

        tmpRect.inset(
                (tmpRect.width() - (tmpRect.width() / scale)) * 0.5f,
                (tmpRect.height() - (tmpRect.height() / scale)) * 0.5f
        );

        float oldLeft = rect.left;
        float oldTop = rect.top;
        float oldRight = rect.right;
        float oldBottom = rect.bottom;
        float newLeft = tmpRect.left;
        float newTop = tmpRect.top;
        float newRight = tmpRect.right;
        float newBottom = tmpRect.bottom;

        // Interpolates the four edges under the names l, t, r and b over 150 ms. The listeners
        // receive this sticker, and the end listener also receives the final edges.
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("l", oldLeft, newLeft),
                PropertyValuesHolder.ofFloat("t", oldTop, newTop),
                PropertyValuesHolder.ofFloat("r", oldRight, newRight),
                PropertyValuesHolder.ofFloat("b", oldBottom, newBottom)
        );
        animator.addUpdateListener(new PositionUpdateListener(this));
        animator.addListener(new PositionEndListener(this, newLeft, newTop, newRight, newBottom));
        animator.setDuration(150);
        return animator;
    }

    protected boolean isLocked() {
        return locked;
    }

    protected void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Returns the shared tmpMatrix, so the result is overwritten by the next method that uses
     * tmpMatrix and must be used immediately.
     */
    public Matrix getRotationMatrix(Matrix boxMatrix) {
        tmpMatrix.reset();
        return computeRotationMatrixInto(tmpMatrix, boxMatrix);
    }

    /**
     * Without boxMatrix, the result rotates about rect's centre in normalized space. With it, the
     * result is boxMatrix followed by a rotation about the mapped centre in screen space; for
     * example, a centre mapped to (300, 400) becomes the pivot there.
     */
    public Matrix computeRotationMatrix(Matrix destMatrix, Matrix boxMatrix, RectF rect) {
        if (boxMatrix == null) {
            destMatrix.setRotate(rotation, rect.centerX(), rect.centerY());
        } else {
            float[] center = new float[] { rect.centerX(), rect.centerY() };
            boxMatrix.mapPoints(center);
            destMatrix.set(boxMatrix);
            destMatrix.postRotate(rotation, center[0], center[1]);
        }

        return destMatrix;
    }

    protected PointF clampPoint(float x, float y, PointF dst) {
        // Without a clip, the target centre stays in [0, 1] on both axes. With a clip, it may go
        // past each side by the larger rect side divided by 1.5: a side of 0.6 gives a margin of
        // 0.4 and a range of [-0.4, 1.4].
        final float margin = Math.max(rect.width(), rect.height()) / 1.5f;
        final float minX = hasClip() ? -margin : 0f;
        final float maxX = hasClip() ? (1f + margin) : 1f;
        final float minY = hasClip() ? -margin : 0f;
        final float maxY = hasClip() ? (1f + margin) : 1f;
        x = x < minX ? minX : (x > maxX ? maxX : x);
        y = y < minY ? minY : (y > maxY ? maxY : y);
        dst.set(x, y);
        return dst;
    }

    protected PointF measureScale(Matrix boxMatrix, Matrix rotationBounds) {
        // Maps (0,0) and (1,1) through rotationBounds, so contentSize becomes the pixel size of
        // the unit square; a mapping scaled by 800 x 600 gives (800, 600). The first measurement
        // refits with flags, and later size changes refit and add flag 16 when the rect changed.
        // notifyClip runs on every call.
        float[] sizes = new float[] { 0, 0, 1, 1 };
        rotationBounds.mapPoints(sizes);
        final float width = Math.abs(sizes[2] - sizes[0]);
        final float height = Math.abs(sizes[3] - sizes[1]);
        if (contentSize == null) {
            contentSize = new PointF(width, height);
            refreshBounds();
        } else if (!contentSize.equals(width, height)) {
            contentSize.set(width, height);
            if (fitBounds(true) > 0) {
                addChanges(16);
            }
        }
        notifyClip();

        return contentSize;
    }

    protected void notifyClip() {
        // Retries a placement inside the clip that fitToClipRect had postponed, now that
        // contentSize may be available.
        if (needPlaceInClip) {
            if (hasClip()) {
                setClipAndFit(getClip());
            }
        }
    }

    protected void refreshBounds() {
        // Non-hard fit, so any size correction adds flag 2.
        fitBounds(false);
    }

    public RectF computeBounds(Float angleDegs) {
        // A null angle means the current rotation.
        return computeFittedBounds(angleDegs, rect);
    }

    /**
     * Returns null when src needs no adjustment, or else a rectangle held in the shared tmpRect2
     * or tmpRect, which the caller must copy before the next call. First, src is applied through
     * setRect with hard=true (no flags) to see what fitBounds would turn it into, and then the
     * real rect is restored.
     */
    public RectF computeFittedBounds(Float angleDegs, RectF src) {
        RectF callerCanUseRect = null;
        tmpRect.set(rect);

        setRect(src, true);
        if (!rect.equals(src)) {
            callerCanUseRect = tmpRect2;
            callerCanUseRect.set(rect);
            src = callerCanUseRect;
        }
        rect.set(tmpRect);

        // This rotated path runs only with a clip, a known contentSize, and either the current
        // rotation or the requested angle not a multiple of 180; 90 and 270 therefore take it.
        if (hasClip() && contentSize != null &&
                (rotation % 180 != 0 || (angleDegs != null && angleDegs % 180 != 0))) {
            final float angle = angleDegs == null ? rotation : angleDegs;
            RectF box = clip.getBounds();
            // scaleX and scaleY hold the content aspect ratio on its longer axis. The rotation is
            // placed between a pre-scale by their inverse and a post-scale by them, so it accounts
            // for content width and height being unequal.
            final float aspectRequest = contentSize.x / contentSize.y;
            final float scaleX = aspectRequest > 1 ? aspectRequest : 1;
            final float scaleY = aspectRequest < 1 ? 1 / aspectRequest : 1;
            callerCanUseRect = tmpRect2;
            callerCanUseRect.set(src);
            RectF scaled = tmpRect;
            scaled.set(box);

            tmpMatrix.reset();
            tmpMatrix.setRotate(angle, scaled.centerX(), scaled.centerY());
            tmpMatrix.preScale(1 / scaleX, 1 / scaleY, scaled.centerX(), scaled.centerY());
            tmpMatrix.postScale(scaleX, scaleY, scaled.centerX(), scaled.centerY());
            // scaled becomes the bounding box of the clip bounds under that rotation.
            tmpMatrix.mapRect(scaled);

            // Growth factor that makes src at least as large as the rotated clip box on both axes.
            // The growth is symmetric about src's centre and is applied only when the factor
            // exceeds 1.
            float scaleTo = Math.max(scaled.width() / callerCanUseRect.width(),
                    scaled.height() / callerCanUseRect.height());
            if (scaleTo > 1) {
                callerCanUseRect.inset(callerCanUseRect.width() * -(scaleTo - 1) / 2,
                        callerCanUseRect.height() * -(scaleTo - 1) / 2);
            }

            // scaled2 is the same tmpRect object as scaled, so the second transform pivots on the
            // centre of the grown rectangle.
            RectF scaled2 = tmpRect;
            scaled2.set(callerCanUseRect);

            tmpMatrix.reset();
            tmpMatrix.setRotate(angle, scaled.centerX(), scaled.centerY());
            tmpMatrix.preScale(1 / scaleX, 1 / scaleY, scaled.centerX(), scaled.centerY());
            tmpMatrix.postScale(scaleX, scaleY, scaled.centerX(), scaled.centerY());
            tmpMatrix.mapRect(scaled2);

            // right and bottom hold the extent of the grown rectangle after rotation; inside is
            // the clip bounds inset by half of the extra extent on each axis.
            float right = scaled2.width();
            float bottom = scaled2.height();

            RectF inside = new RectF(box);
            inside.inset((right - callerCanUseRect.width()) / 2, (bottom - callerCanUseRect.height()) / 2);

            // Shifts the rectangle left or up when its left or top edge lies past inside's, and
            // right or down when its right or bottom edge falls short of inside's; both terms can
            // apply on one axis.
            callerCanUseRect.offset(Math.min(0, inside.left - callerCanUseRect.left) +
                            Math.max(0, inside.right - callerCanUseRect.right),
                    Math.min(0, inside.top - callerCanUseRect.top) +
                            Math.max(0, inside.bottom - callerCanUseRect.bottom));

            // For any angle other than exactly 90 or 270, GeometryUtils.fitRect adjusts the result
            // further against the clip bounds.
            if (angle != 90 && angle != 270) {
                scaled.set(box);
                GeometryUtils.fitRect(scaled, callerCanUseRect, angle, aspectRequest, tmpMatrix);
            }
        } else {
            // Unrotated path: a rectangle that does not cover the clip bounds is refitted through
            // fitToClip, which also clears dragRect.
            if (hasClip() && !src.contains(getClip().getBounds())) {
                fitToClip(this, getClip(), tmpRect);
                callerCanUseRect = tmpRect;
            }
        }

        return callerCanUseRect;
    }

    public void setClipAndFit(Clip clip) {
        // Resets the crop of a cropped image before refitting.
        if (this instanceof CroppedImageDrawable) {
            ((CroppedImageDrawable) this).setCropRect(null);
        }
        RectF targetPlace = tmpRect;
        // Runs before setClip, because fitToClipRect compares the new clip with the current one
        // and with the default clip to decide how to carry the position over.
        fitToClip(this, clip, targetPlace);
        setClip(clip);
        setRectIfChanged(targetPlace);
        // A second pass corrects for rotation; a null result means the rect already fits.
        RectF rect = computeBounds(null);
        if (rect != null) {
            setRectIfChanged(rect);
        }
    }

    public void setClip(Clip clip) {
        // defaultClip keeps the last non-null clip, so clearing the clip still leaves a reference
        // for the next fitToClipRect. Every clip change marks all flags.
        defaultClip = clip != null ? clip : defaultClip;
        this.clip = clip;
        resetChanges();
    }

    public void setClipParams(ClipParams clipParams) {
        if (hasClip()) {
            clip.setParams(clipParams);
        }
    }

    public boolean setRectChanged(float left, float top, float right, float bottom) {
        // Both rect-changed helpers use the non-hard path, so they flag 7 even when they return
        // false.
        return setRectBounds(left, top, right, bottom, false) > 0;
    }

    public boolean setRectIfChanged(RectF rect) {
        return setRectBounds(rect.left, rect.top, rect.right, rect.bottom, false) > 0;
    }

    public void setAspectRatio(float aspectRatio) {
        // Refits only on an actual change, and flags 2 if the size moved.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            refreshBounds();
        }
    }

    /**
     * Applies the new clip and its fitting at once to learn the final rectangle, then puts the old
     * rectangle back so the animation starts from what is on screen. The clip itself is already
     * swapped when this returns.
     */
    public ValueAnimator animateClip(Clip newClip) {
        if (this instanceof CroppedImageDrawable) {
            ((CroppedImageDrawable) this).setCropRect(null);
        }

        RectF oldRect = new RectF(this.rect);

        setClipAndFit(newClip);

        RectF newRect = new RectF(this.rect);

        rect.set(oldRect);

        float oldLeft = rect.left;
        float oldTop = rect.top;
        float oldRight = rect.right;
        float oldBottom = rect.bottom;

        float newLeft = newRect.left;
        float newTop = newRect.top;
        float newRight = newRect.right;
        float newBottom = newRect.bottom;

        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("l", oldLeft, newLeft),
                PropertyValuesHolder.ofFloat("t", oldTop, newTop),
                PropertyValuesHolder.ofFloat("r", oldRight, newRight),
                PropertyValuesHolder.ofFloat("b", oldBottom, newBottom)
        );
        animator.addUpdateListener(new StickerBoundsAnimListener(this));
        animator.addListener(new StickerBoundsCancelAdapter(this, newLeft, newTop, newRight, newBottom));
        animator.setDuration(150);
        return animator;
    }

    public ValueAnimator animateRotationTo(Float angle) {
        return animateTo(angle, computeBounds(angle));
    }

    /**
     * Three cases. With a target rect, the four edges and the rotation animate together over 200
     * ms, and a null angle keeps the rotation where it is. With only an angle, only the rotation
     * animates. With neither, the method returns null.
     */
    public ValueAnimator animateTo(Float angle, RectF newRect) {
        ValueAnimator animator;
        if (newRect != null) {
            float oldLeft = rect.left;
            float oldTop = rect.top;
            float oldRight = rect.right;
            float oldBottom = rect.bottom;

            float newLeft = newRect.left;
            float newTop = newRect.top;
            float newRight = newRect.right;
            float newBottom = newRect.bottom;

            animator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("l", oldLeft, newLeft),
                    PropertyValuesHolder.ofFloat("t", oldTop, newTop),
                    PropertyValuesHolder.ofFloat("r", oldRight, newRight),
                    PropertyValuesHolder.ofFloat("b", oldBottom, newBottom),
                    PropertyValuesHolder.ofFloat("rotate", rotation, angle != null ? angle : rotation)
            );
            animator.addUpdateListener(new RotateRectUpdateListener(this));
            animator.addListener(new RotateRectEndListener(this, newLeft, newTop, newRight, newBottom));
            animator.setDuration(200);
        } else if (angle != null) {
            float oldRotation = rotation;
            float newRotation = angle;
            animator = ValueAnimator.ofFloat(oldRotation, newRotation);
            animator.addUpdateListener(new RotateUpdateListener(this));
            animator.setDuration(200);
        } else {
            animator = null;
        }
        return animator;
    }

    public boolean setRotation(float rotation) {
        // Normalizes into [0, 360): -30 gives 330 and 725 gives 5. Flag 4 is added only when the
        // value actually changes.
        float newRotation = rotation % 360;
        if (newRotation < 0) {
            newRotation += 360;
        }
        final boolean changed = this.rotation != newRotation;
        if (changed) {
            this.rotation = newRotation;
            addChanges(4);
        }
        return changed;
    }

    /**
     * Bounce feedback: every edge heads toward an overshoot computed by computeSnapValue, and the
     * half-cycle interpolator brings it back to the start over 300 ms. The end listener is given
     * the original edges.
     */
    public ValueAnimator animateRect(RectF newRect) {
        ValueAnimator animator = null;
        if (newRect != null) {
            float oldLeft = rect.left, oldTop = rect.top, oldRight = rect.right, oldBottom = rect.bottom;
            float newLeft = computeSnapValue(oldLeft, newRect.left);
            float newTop = computeSnapValue(oldTop, newRect.top);
            float newRight = computeSnapValue(oldRight, newRect.right);
            float newBottom = computeSnapValue(oldBottom, newRect.bottom);

            animator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("l", oldLeft, newLeft),
                    PropertyValuesHolder.ofFloat("t", oldTop, newTop),
                    PropertyValuesHolder.ofFloat("r", oldRight, newRight),
                    PropertyValuesHolder.ofFloat("b", oldBottom, newBottom)
            );

            animator.addUpdateListener(new StickerRectUpdateListener(this));
            animator.addListener(new StickerBoundsCancelListener(this, oldLeft, oldTop, oldRight, oldBottom));
            animator.setInterpolator(interpolator);

            animator.setDuration(300);
        }
        return animator;
    }

    // overshoots the target so the cycle interpolator can swing back to the original value
    private static float computeSnapValue(float base, float newRect) {
        // The overshoot is four times the requested change, at least 0.15 in the direction of
        // change, and is added past the target. Base 0.2 with target 0.21 gives 4*0.01 = 0.04,
        // raised to 0.15, so 0.36; target 0.3 gives 0.4, so 0.7. Zero change stays zero.
        float factor = 4;
        float delta = factor * (newRect - base);
        if (delta != 0) {
            delta = Math.abs(delta) > 0.1f ? delta : Math.signum(newRect - base) * 0.15f;
        }
        return newRect + delta;
    }

    public boolean hasChange(int changedFlag) {
        // True when any bit of the given flag is pending.
        return (changes & changedFlag) > 0;
    }

    protected void addChanges(int changedFlag) {
        changes |= changedFlag;
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as TRANSPARENT, so a compositor cannot treat the drawable as opaque.
        return PixelFormat.TRANSPARENT;
    }

    public ValueAnimator animateRotationToSnap() {
        Float snap = getSnappedRotation();
        return animateTo(snap, computeBounds(snap));
    }

    public Float getSnappedRotation() {
        // Returns the nearest multiple of 90 when the rotation is within 5 degrees of it, and null
        // otherwise or when the rotation is 0. For example, 87 gives delta -3 and returns 90; 358
        // returns 360, which setRotation later normalizes to 0; 44 returns null.
        if (rotation != 0) {
            final float r = rotation % 90;
            float delta = (r > 45 ? r - 90 : r);
            return Math.abs(delta) < 5 ? rotation - delta : null;
        } else {
            return null;
        }
    }

    public float rotationPlus(float delta) {
        return rotation + delta;
    }

    /**
     * Negative scale throws; 0 and 1 are no-ops that return false. When the result would exceed a
     * maximum ratio, the scaling centres on the rect; otherwise the pivot's relative position,
     * clamped to [0, 1], stays fixed. Example: rect 0.2..0.6 with pivot 0.2 and scale 1.5 keeps
     * left at 0.2 and gives right 0.8. It returns true even when fitBounds clamps the result.
     */
    public boolean scaleBy(float scale, float pivotX, float pivotY, boolean near) {
        boolean changed;
        if (scale < 0)
            throw new IllegalArgumentException("scale < 0");
        if (scale != 0 && scale != 1) {
            float oldWidth = rect.width();
            float oldHeight = rect.height();
            near = near || oldWidth * scale > getMaxWidthRatio() || oldHeight * scale > getMaxHeightRatio();
            double newWidth = oldWidth * scale;
            double xQ = near ? 0.5 : Math.max(0, Math.min(1, (pivotX - rect.left) / oldWidth));
            float left = (float) (rect.left - xQ * (newWidth - oldWidth));
            float newRight = (float) (left + newWidth);
            double realNewWidth = newRight - left;
            // Height follows the new width, either at the current proportions or from the aspect
            // ratio and contentSize, which must already be measured in that case.
            double newHeight = !hasAspectRatio() ?
                    realNewWidth * oldHeight / oldWidth :
                    realNewWidth / getAspectRatio() * contentSize.y / contentSize.x;
            double yQ = near ? 0.5 : Math.max(0, Math.min(1, (pivotY - rect.top) / oldHeight));
            float top = (float) (rect.top - yQ * (newHeight - oldHeight));
            setRectChanged(left, top, newRight, (float) (newHeight + top));
            changed = true;
        } else {
            changed = false;
        }
        return changed;
    }

    public boolean hitTest(float absX, float absY, Matrix boxMatrix) {
        return hitTestRect(this.rect, absX, absY, boxMatrix);
    }

    public boolean hitTestScale(float absX, float absY, Matrix boxMatrix) {
        // The control size in normalized units is editIconSize pixels divided by the box scale.
        // With 48 px and a box scale of 480, that is 0.1, so the area extends 0.1 outside the
        // bottom-right corner and 0.03 inside it.
        float closeButtonSize = editIconSize / boxMatrix.mapRadius(1.f);
        tmpRect.set(rect.right - 0.3f * closeButtonSize,
                rect.bottom - 0.3f * closeButtonSize,
                rect.right + closeButtonSize,
                rect.bottom + closeButtonSize);

        return hitTestRect(tmpRect, absX, absY, boxMatrix);
    }

    public boolean hitTestTopLeft(float absX, float absY, Matrix boxMatrix) {
        // Same sizing as hitTestScale, placed at the top-left corner.
        float closeButtonSize = editIconSize / boxMatrix.mapRadius(1.f);
        tmpRect.set(rect.left - closeButtonSize,
                rect.top - closeButtonSize,
                rect.left + 0.3f * closeButtonSize,
                rect.top + 0.3f * closeButtonSize);
        return hitTestRect(tmpRect, absX, absY, boxMatrix);
    }

    public boolean hitTestTopRight(float absX, float absY, Matrix boxMatrix) {
        // Same sizing as hitTestScale, placed at the top-right corner.
        float closeButtonSize = editIconSize / boxMatrix.mapRadius(1.f);
        tmpRect.set(rect.right - 0.3f * closeButtonSize,
                rect.top - closeButtonSize,
                rect.right + closeButtonSize,
                rect.top + 0.3f * closeButtonSize);
        return hitTestRect(tmpRect, absX, absY, boxMatrix);
    }

    /**
     * Rotates the sticker and, unless immediate, also moves it so that it orbits the pivot
     * (aroundX, aroundY). The signed angle change is wrapped into [-180, 180]; for example, 350
     * plus 20 gives 10, a difference of 340, so delta is -20. The pivot is rotated about rect's
     * centre by that delta, and the centre moves by the pivot's displacement through the clamping
     * touch path.
     */
    public boolean rotateBy(float angleDegs, float aroundX, float aroundY, boolean immediate) {
        final float rotationFrom = getRotation();
        boolean changed = this.setRotation(this.rotation + angleDegs);
        if (!immediate) {
            float oldAngleToRotationFrom = ((rotationFrom - getRotation()) % 360);
            float delta = oldAngleToRotationFrom > 180 ? -360 : (oldAngleToRotationFrom < -180 ? 360 : 0);
            delta += oldAngleToRotationFrom;
            tmpMatrix.reset();
            tmpMatrix.postRotate(delta, rect.centerX(), rect.centerY());
            float[] point = { aroundX, aroundY };
            tmpMatrix.mapPoints(point);
            changed |= dispatchTouch(point[0] - aroundX, point[1] - aroundY, null, null);
        }
        return changed;
    }

    /**
     * Keys match the Bundle constructor. The clip is stored as a copy, and need_place_in_clip is
     * written only when a clip exists.
     */
    public Bundle saveState() {
        Bundle data = new Bundle();
        data.putParcelable(StickerKind.EXTRA, this.getKind());
        data.putParcelable("rectangle", new RectF(rect));
        data.putFloat("aspect_ratio", aspectRatio);
        data.putFloat("rotation", rotation);
        data.putParcelable("state", this.state);
        data.putInt("priority", this.priority);
        data.putLong("last_action_time", this.lastActionTime);
        data.putBoolean("has_focus_border", this.focusBorder);
        if (hasClip()) {
            data.putParcelable("clip_data", clip.copy());
            data.putBoolean("need_place_in_clip", needPlaceInClip);
        }
        return data;
    }

    /**
     * Always stamps a new action time, even when the state is unchanged. Entering Transformed
     * snapshots the rect for fitToClip, and any other state drops that snapshot. activeChanged
     * holds whether the sticker was active before the switch, so the method returns true only when
     * isActive flips; Visible to Transformed does.
     */
    public boolean setStickerState(StickerState newState) {
        setLastActionTime(System.currentTimeMillis());
        if (this.state == newState) {
            return false;
        }
        boolean activeChanged = this.isActive();
        if (newState == StickerState.Transformed) {
            saveDragRect();
        } else {
            clearDragRect();
        }
        this.state = newState;
        return activeChanged != this.isActive();
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setFocusBorder(boolean focusBorder) {
        this.focusBorder = focusBorder;
    }

    public boolean hasFocusBorder() {
        return focusBorder;
    }

    public void setLastActionTime(long lastActionTime) {
        // Two calls within the same millisecond, 1000 and 1000, store 1000 and then 1001, which
        // keeps the ordering in compareDrawables strict.
        synchronized (StickerDrawable.timeLock) {
            if (lastActionTime <= StickerDrawable.lastTimeStamp) {
                StickerDrawable.lastTimeStamp += 1;
                this.lastActionTime = StickerDrawable.lastTimeStamp;
            } else {
                StickerDrawable.lastTimeStamp = lastActionTime;
                this.lastActionTime = StickerDrawable.lastTimeStamp;
            }
        }
    }

    @Override
    @Deprecated
    public void draw(Canvas canvas) {
        // Drawing is only possible through drawWithMatrix, which needs the box and rotation
        // matrices.
        throw new UnsupportedOperationException();
    }

    public boolean dispatchTouch(float dx, float dy, MotionEvent event, Matrix m) {
        // Converts an offset from the centre into an absolute target centre for onTouchMove.
        float x = rect.centerX() + dx;
        float y = rect.centerY() + dy;

        return onTouchMove(x, y, event, m);
    }

    public boolean onTouchMove(float eventX, float eventY, MotionEvent event, Matrix m) {
        // The target centre is clamped first. The listener receives the movement actually applied
        // after clamping, and when nothing moves the method returns false without flagging.
        PointF c = clampPoint(eventX, eventY, tmpPoint);
        float dx = c.x - rect.centerX();
        float dy = c.y - rect.centerY();
        if (dx != 0 || dy != 0) {
            this.rect.offset(dx, dy);

            addChanges(1);

            if (listener != null) {
                listener.acceptPoint(dx, dy);
            }

            return true;
        }
        return false;
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs) {
        throw new UnsupportedOperationException();
    }

    public Matrix getTempMatrix() {
        // Returns the rotationMatrix field itself, not a copy.
        return rotationMatrix;
    }

    @Override
    public Region getTransparentRegion() {
        throw new UnsupportedOperationException();
    }

    public Matrix computeRotationMatrixInto(Matrix destMatrix, Matrix boxMatrix) {
        // Pivots on the centre of this.rect.
        return computeRotationMatrix(destMatrix, boxMatrix, this.rect);
    }

    public void setCornerState(ActiveCornerState cornerState) {
        this.cornerState = cornerState;
    }

    /**
     * With a positive aspect ratio and a measured content size, the rect is reshaped whenever its
     * proportions stray by more than 0.001, and both sides are then divided by the square root of
     * the area ratio, so the area is preserved. Example: content 800x400, aspectRatio 1, rect
     * 0.4x0.4 gives aspect 2 and correction 2, so 0.8x0.4, then each side divided by sqrt(2),
     * giving 0.566x0.283.
     */
    protected int fitBounds(boolean hard) {
        float oldWidth = rect.width(), oldHeight = rect.height();
        float newWidth, newHeight, aspect;

        if (hasAspectRatio()) {
            if (contentSize == null) {
                return 0;
            }
            final float contentAspectRatio = contentSize.x / contentSize.y;
            float aspectRatio = getAspectRatio();
            aspect = contentAspectRatio * aspectRatio;
            if (Math.abs(aspectRatio - (oldWidth / oldHeight)) > 0.001f
                    || Math.abs(aspectRatio - aspect) > 0.001f) {
                float correction = contentAspectRatio * (aspectRatio / (oldWidth / oldHeight));
                if (aspectRatio < aspect) {
                    newWidth = correction * oldWidth;
                    newHeight = oldHeight;
                } else {
                    newWidth = oldWidth;
                    newHeight = oldHeight / correction;
                }

                float factor = (float) Math.sqrt((newWidth * newHeight) / (oldWidth * oldHeight));

                newWidth /= factor;
                newHeight /= factor;
            } else {
                newWidth = oldWidth;
                newHeight = oldHeight;
            }
        } else {
            newWidth = oldWidth;
            newHeight = oldHeight;
            aspect = oldWidth / oldHeight;
        }

        // The maximum and minimum limits are applied while keeping aspect. An oversize width
        // becomes 0.95, the height is derived and clamped, and the width is derived back from it;
        // the other branches mirror this.
        if (newWidth > getMaxWidthRatio()) {
            newWidth = getMaxWidthRatio();
            newHeight = newWidth / aspect;
            newHeight = Math.max(newHeight, getMinHeightRatio());
            newHeight = Math.min(newHeight, getMaxHeightRatio());
            newWidth = newHeight * aspect;
        } else if (newHeight > getMaxHeightRatio()) {
            newHeight = getMaxHeightRatio();
            newWidth = newHeight * aspect;
            newWidth = Math.max(newWidth, getMinWidthRatio());
            newWidth = Math.min(newWidth, getMaxWidthRatio());
            newHeight = newWidth / aspect;
        }

        if (newWidth < getMinWidthRatio()) {
            newWidth = getMinWidthRatio();
            newHeight = newWidth / aspect;
            newHeight = Math.min(newHeight, getMaxHeightRatio());
            newHeight = Math.max(newHeight, getMinHeightRatio());
            newWidth = newHeight * aspect;
        } else if (newHeight < getMinHeightRatio()) {
            newHeight = getMinHeightRatio();
            newWidth = newHeight * aspect;
            newWidth = Math.min(newWidth, getMaxWidthRatio());
            newWidth = Math.max(newWidth, getMinWidthRatio());
            newHeight = newWidth / aspect;
        }

        int result = 0;

        // The new size is applied about the current centre. Without a clip, the centre of each
        // resized axis is kept within [0, 1]: left >= -w/2 means centreX >= 0, and right <= w/2 +
        // 1 means centreX <= 1.
        if (oldWidth != newWidth) {
            rect.left = rect.centerX() - (newWidth / 2f);
            rect.right = rect.left + newWidth;
            rect.right = rect.left + newWidth;
            if (!hasClip()) {
                if (rect.left < -newWidth / 2) {
                    rect.left = -newWidth / 2;
                    rect.right = rect.left + newWidth;
                } else if (rect.right > newWidth / 2 + 1f) {
                    rect.right = newWidth / 2 + 1f;
                    rect.left = rect.right - newWidth;
                }
            }
            // Any size change yields 2, and that value is flagged only when hard is false.
            result = 2;
        }
        if (oldHeight != newHeight) {
            rect.top = rect.centerY() - (newHeight / 2f);
            rect.bottom = rect.top + newHeight;
            if (!hasClip()) {
                if (rect.top < -newHeight / 2) {
                    rect.top = -newHeight / 2;
                    rect.bottom = rect.top + newHeight;
                } else if (rect.bottom > newHeight / 2 + 1f) {
                    rect.bottom = newHeight / 2 + 1f;
                    rect.top = rect.bottom - newHeight;
                }
            }
            result |= 2;
        }

        if (!hard) {
            addChanges(result);
        }

        return result;
    }

    public PointF mapCenter(Matrix boxMatrix) {
        // Screen position of the centre, mapped through the same rotation as the drawing when the
        // sticker is rotated and rotatable.
        final float[] centerData = new float[] { rect.centerX(), rect.centerY() };
        if (rotation != 0 && rotatable) {
            getRotationMatrix(boxMatrix).mapPoints(centerData);
        } else {
            boxMatrix.mapPoints(centerData);
        }
        return new PointF(centerData[0], centerData[1]);
    }

    private void clearDragRect() {
        dragRect.setEmpty();
    }

    private boolean hasDragRect() {
        // An empty drag rectangle means no snapshot, so a zero-size rect cannot serve as one.
        return !dragRect.isEmpty();
    }

    private RectF getDragRect() {
        return dragRect;
    }

    protected RectF getRotationBounds() {
        return rotationRect;
    }

    /**
     * Picks the subclass from the saved StickerKind, and the load listener goes only to the
     * image-based kinds. A bundle without a StickerKind throws IllegalArgumentException, and an
     * unhandled kind throws IllegalStateException.
     */
    public static StickerDrawable createFromBundle(Context context, Bundle bundle, StickerLoadListener listener) {
        bundle.setClassLoader(StickerKind.class.getClassLoader());
        Object obj = bundle.get(StickerKind.EXTRA);
        if (obj instanceof StickerKind) {
            StickerDrawable sticker = null;
            StickerKind kind = bundle.getParcelable(StickerKind.EXTRA);
            switch (kind) {
                case Image:
                    sticker = new ImageStickerDrawable(context, bundle, listener);
                    break;
                case Text:
                    sticker = new TextSticker(context, bundle);
                    break;
                case CropZone:
                    sticker = new CropZoneDrawable(context, bundle);
                    break;
                case CroppedImage:
                    sticker = new CroppedImageDrawable(context, bundle, listener);
                    break;
                case Watermark:
                    sticker = new WatermarkSticker(context, bundle, listener);
                    break;
                default:
                    throw new IllegalStateException();
            }

            return sticker;
        }
        throw new IllegalArgumentException("Undefined data format!");
    }

    public static void fitToClip(StickerDrawable drawable, Clip clip, RectF target) {
        RectF srcMappedRect;
        // The drag snapshot serves as the source only while the clip is changing, meaning there is
        // no current clip or it differs from the new one. The snapshot is cleared in every case.
        if (drawable.hasDragRect() && (!drawable.hasClip() || !drawable.getClip().equals(clip))) {
            srcMappedRect = drawable.getDragRect();
        } else {
            srcMappedRect = drawable.getRect();
        }
        fitToClipRect(drawable, clip, target, srcMappedRect);
        drawable.clearDragRect();
    }

    /**
     * Writes into target a rectangle that covers the clip bounds. target starts as the clip
     * bounds; without an aspect ratio or contentSize, only needPlaceInClip is set and target stays
     * equal to the clip bounds.
     */
    public static void fitToClipRect(StickerDrawable drawable, Clip clip, RectF target, RectF srcMappedRect) {
        RectF rect = clip.getBounds();
        target.set(rect);
        float aspectRatio = drawable.getAspectRatio();
        if (aspectRatio <= 0 || drawable.contentSize == null) {
            drawable.setNeedPlaceInClip(true);
            return;
        }
        aspectRatio *= drawable.contentSize.x / drawable.contentSize.y;
        if (srcMappedRect != null) {
            Clip lastClip = drawable.getClip();
            if (lastClip == null) {
                lastClip = drawable.getDefaultClip();
            }
            // The previous clip, or the default clip, counts as nearby when its bounds contain the
            // new clip's centre; the source is then resized and aligned. Otherwise the source is
            // carried over proportionally from the old bounds.
            if (lastClip == null || lastClip.getBounds().contains(rect.centerX(), rect.centerY())) {
                // Grows the source by the larger relative shortfall on either axis so it covers
                // the clip on both. Clip 0.5x0.4 with source 0.25x0.4 gives scaleNeed max(1, 0) =
                // 1, so 0.5x0.8. It then shifts the source in proportion to its offset from the
                // clip centre.
                if (rect.width() - srcMappedRect.width() > 1e-05
                        || rect.height() - srcMappedRect.height() > 1e-05) {
                    srcMappedRect = new RectF(srcMappedRect);
                    float scaleNeed = Math.max((rect.width() - srcMappedRect.width()) / srcMappedRect.width(),
                            (rect.height() - srcMappedRect.height()) / srcMappedRect.height());
                    float growX = 0.5f * scaleNeed * srcMappedRect.width();
                    float growY = scaleNeed * 0.5f * srcMappedRect.height();
                    srcMappedRect.inset(-growX, -growY);
                    srcMappedRect.offset(growX * 2f * (srcMappedRect.centerX() - rect.centerX()),
                            growY * 2f * (srcMappedRect.centerY() - rect.centerY())
                    );
                }

                float left, top;
                // When the clip is changing, the source keeps its offset from the old default clip
                // bounds, plus the shift between clip centres when the current clip holds the new
                // centre. Left and top are then clamped so the rect still covers the clip on every
                // side.
                if (drawable.getDefaultClip() != null && drawable.getDefaultClip().getBounds() != null
                        && (!drawable.hasClip() || !drawable.getClip().equals(clip))) {
                    RectF oldBounds = drawable.getDefaultClip().getBounds();
                    left = rect.left + (srcMappedRect.left - oldBounds.left);
                    top = rect.top + (srcMappedRect.top - oldBounds.top);
                    if (drawable.hasClip() && drawable.getClip().getBounds().contains(rect.centerX(), rect.centerY())) {
                        left += rect.centerX() - drawable.getClip().getBounds().centerX();
                        top += rect.centerY() - drawable.getClip().getBounds().centerY();
                    }
                    if (left > rect.left) {
                        left = rect.left;
                    } else if (left + srcMappedRect.width() < rect.right) {
                        left = rect.right - srcMappedRect.width();
                    }
                    if (top > rect.top) {
                        top = rect.top;
                    } else if (top + srcMappedRect.height() < rect.bottom) {
                        top = rect.bottom - srcMappedRect.height();
                    }
                } else {
                    // Same covering clamp, applied to the source's own position.
                    left = srcMappedRect.left > rect.left ? rect.left : (srcMappedRect.right < rect.right ? rect.right - srcMappedRect.width() : srcMappedRect.left);
                    top = srcMappedRect.top > rect.top ? rect.top : (srcMappedRect.bottom < rect.bottom ? rect.bottom - srcMappedRect.height() : srcMappedRect.top);
                }
                target.set(srcMappedRect);
                target.offsetTo(left, top);
            } else {
                Matrix basic = new Matrix();
                // FILL maps the old clip bounds onto the new ones, so the source keeps its
                // relative place and size.
                basic.setRectToRect(lastClip.getBounds(), rect, Matrix.ScaleToFit.FILL);
                target.set(srcMappedRect);
                basic.mapRect(target);
            }
        } else {
            // Reached only with a null source, and it then requires an image sticker. The clip
            // bounds are widened along one axis to the aspect ratio, and the extra length is
            // shifted toward the visible part of the image within ±maxOffset. Example: clip
            // 0.4x0.4 with aspect 2 gives width 0.8 and maxOffset 0.4; a visible centre of 0.5
            // gives offset 0.
            ImageStickerDrawable imageDrawable = (ImageStickerDrawable) drawable;
            RectF dragRectImageSpace = imageDrawable.getVisibleRect();
            if (aspectRatio > rect.width() / rect.height()) {
                float newWidth = rect.height() * aspectRatio;
                float maxOffset = newWidth - rect.width();
                target.inset(-0.5f * maxOffset, 0);
                if (dragRectImageSpace != null) {
                    target.offset(Math.min(maxOffset, Math.max(-maxOffset, newWidth * 0.5f - dragRectImageSpace.centerX() * newWidth)), 0);
                }
            } else {
                float newHeight = rect.width() / aspectRatio;
                float maxOffset = newHeight - rect.height();
                target.inset(0, -0.5f * maxOffset);
                if (dragRectImageSpace != null) {
                    target.offset(0, Math.min(maxOffset, Math.max(-maxOffset, newHeight * 0.5f - dragRectImageSpace.centerY() * newHeight)));
                }
            }
        }

        // Placement succeeded, so notifyClip stops retrying.
        drawable.setNeedPlaceInClip(false);
    }


    /**
     * These Drawable hooks all throw, so the framework's callback, bounds, state and visibility
     * handling cannot be used with stickers.
     */
    @Override
    public void unscheduleSelf(Runnable what) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColorFilter(int color, PorterDuff.Mode mode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBounds(Rect bounds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void invalidateSelf() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setChangingConfigurations(int configs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDither(boolean dither) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void jumpToCurrentState() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Drawable mutate() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int[] getState() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setState(int[] stateSet) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clearColorFilter() {
        throw new UnsupportedOperationException();
    }

    public void setNeedPlaceInClip(boolean needPlaceInClip) {
        // When true, each measureScale call retries placing the sticker in its clip.
        this.needPlaceInClip = needPlaceInClip;
    }

    public boolean hasListener() {
        return listener != null;
    }

    /**
     * Empty hook that subclasses can override to receive the load listener.
     */
    public void onBind(StickerLoadListener stickerLoadListener) {
    }
}
