/*
 * Draws an image sticker whose bitmap or drawable is delivered through a StickerLoadListener, with
 * an optional frame, drop shadow, clip-edge feathering and a 3D camera tilt. Stickers that are not
 * CroppedImageDrawable subclasses draw from a cached bitmap. recreateCache rebuilds that bitmap
 * when change flags are set, and it holds the image, any static frame and a shadow margin.
 * drawContent maps the image area of the cache onto the sticker rect. In perspective mode,
 * dispatchTouch turns drags into camera X/Y angles capped within each gesture, and the handles are
 * hidden. Angles are stored in [0,360) and normalized to [-180,180] when applied or animated.
 * saveState and the Bundle constructor share the same keys.
 */
package com.norvenia.stickers.controls;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.norvenia.stickers.frames.FrameFactory;
import com.norvenia.stickers.frames.Frame;
import com.norvenia.stickers.frames.FrameStickerDrawable;
import com.norvenia.stickers.models.StickerKind;
import com.norvenia.stickers.utils.BitmapBlur;
import com.norvenia.stickers.utils.DisplayUtils;
import com.norvenia.stickers.utils.StickerLoadListener;

/**
 * Sticker that shows one image loaded from a URI, with an optional frame, drop shadow, clip
 * feathering and a 3D camera tilt that the user edits by dragging in perspective mode.
 */
public class ImageStickerDrawable extends StickerDrawable {
    public static final String TAG3 = ImageStickerDrawable.class.getSimpleName();
    public static final String NAME = ImageStickerDrawable.class.getSimpleName();
    public static final StickerKind KIND = StickerKind.Image;
    /**
     * Shared by every instance. Only animateRotationToSnap uses it; createRectAnimator keeps the
     * default interpolator.
     */
    private static final Interpolator ANIMATION_INTERPOLATOR = new DecelerateInterpolator();
    /**
     * Scratch point for drawFrame. Only its x slot is reset before each mapping through the
     * frame's temp matrix.
     */
    private final float[] framePoint = new float[]{0, 0};
    /**
     * Package-visible source rectangle that updateMatrix maps onto rect; this class itself only
     * reads it.
     */
    RectF originalRect = new RectF(0, 0, 0, 0);
    /**
     * When set, the blurred 30×30 thumbnail used for edge feathering is redrawn on the next draw
     * and the flag is cleared. A missing or wrong-sized thumbnail forces the same redraw.
     */
    boolean thumbDirty;
    /**
     * Scratch matrix that each draw path overwrites with setRectToRect before using it.
     */
    private final Matrix drawMatrix = new Matrix();
    private final Matrix cacheMatrix = new Matrix();
    /**
     * Stroke paint for the outline drawn around the cached bitmap in perspective mode.
     * loadResources gives it frameColor and a 3 dp width.
     */
    private final Paint borderPaint;
    /**
     * addShadow sets a fresh shadow layer on it for each call.
     */
    private final Paint shadowPaint;
    /**
     * -1 means unset; getAlpha turns any value outside 1..255 into 255.
     */
    private int imageAlpha = -1;
    private boolean perspective = false;
    private RectF visibleRect;
    /**
     * Down time of the gesture that dispatchTouch last saw. A different value marks the start of a
     * new perspective drag.
     */
    private long lastDownTime = 0;
    /**
     * Angle offsets accumulated during the current perspective drag. dragBounds holds their range
     * so the clamp in dispatchTouch can cap it.
     */
    private float rotateOffsetX = 0;
    private float rotateOffsetY = 0;
    private RectF dragBounds = new RectF();
    private Matrix cameraMatrix = new Matrix();
    /**
     * Scratch rectangle shared by recreateCache, drawContent and the flip animations. Its value
     * holds only until the next of those calls.
     */
    private RectF tmpRect3 = new RectF();
    /**
     * Holds the image plus any static frame plus the shadow margin, rebuilt by recreateCache.
     * frameInsets records the margins around the image area inside it.
     */
    private Bitmap cacheBitmap;
    /**
     * ALPHA_8 mask at half the bitmap size, shared by the negative-shadow and blur feathering
     * passes; each pass erases it before drawing.
     */
    private Bitmap maskBitmap;
    private Bitmap thumbBitmap;
    /**
     * Reused for the crop source in recreateCache and for the perspective indicator bounds in
     * drawContent.
     */
    private Rect srcRect = new Rect();
    protected Bitmap bitmap;
    protected Uri imageUri;
    protected StickerLoadListener imageLoader;
    /**
     * Kept in [0,360) by the setters; the Bundle constructor assigns them directly without that
     * step.
     */
    private float cameraRotateX;
    private float cameraRotateY;
    private float cameraRotateZ;

    boolean uriChanged = false;
    protected Drawable drawable;
    protected FrameStickerDrawable frameDrawable;
    /**
     * Paint copy made at construction and used for drawing into the cache and in addShadow. The
     * alpha that drawContent later sets on the base paint therefore does not reach the cache.
     */
    private Paint bitmapPaint;
    /**
     * Frame insets plus the shadow width on each side. recreateCache fills it, and drawContent
     * reads it to find the image area in cacheBitmap.
     */
    private RectF frameInsets = new RectF();
    /**
     * Created on first use in applyCameraRotation.
     */
    private Camera camera;

    /**
     * The base paint is copied after super, so its setup is included. loadResources runs last so
     * borderPaint gets frameColor and the loader is asked for the image at the given URI.
     */
    public ImageStickerDrawable(Context context, Uri imageUri,
                                StickerLoadListener imageLoader) {
        super(context);
        borderPaint = new Paint(Paint.DITHER_FLAG);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        this.imageUri = imageUri;
        this.imageLoader = imageLoader;
        bitmapPaint = new Paint(super.getPaint());

        loadResources();
    }

    /**
     * Restores state written by saveState. image_uri must hold a Uri, or an IllegalStateException
     * is thrown. A missing alpha defaults to 255 and missing angles to 0. An optional frame entry
     * must be a Frame, or an IllegalArgumentException is thrown, and the frame is set before
     * loadResources.
     */
    public ImageStickerDrawable(Context context, Bundle bundle,
                                StickerLoadListener imageLoader) {
        super(context, bundle);
        borderPaint = new Paint(Paint.DITHER_FLAG);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        bitmapPaint = new Paint(super.getPaint());

        Object data = bundle.get("image_uri");
        if (data instanceof Uri) {
            imageUri = (Uri) data;
            imageAlpha = bundle.getInt("image_alpha", 255);
            cameraRotateX = bundle.getFloat("camera_rotate_x", 0);
            cameraRotateY = bundle.getFloat("camera_rotate_y", 0);
            cameraRotateZ = bundle.getFloat("camera_rotate_z", 0);
        } else {
            throw new IllegalStateException("");
        }
        this.imageLoader = imageLoader;
        if (bundle.containsKey("frame")) {
            data = bundle.get("frame");
            if (data instanceof Frame) {
                setFrame(context, (Frame) data);
            } else {
                throw new IllegalArgumentException("Undefined data format!");
            }
        }
        loadResources();
    }

    /**
     * Wraps only once: values in (180, 540) lose 360 and values in (-540, -180) gain 360. Getter
     * values lie in (-360, 360), so results land in [-180, 180]. For example, 270 becomes -90 and
     * 350 becomes -10.
     */
    private static float normalizeAngle(float x) {
        if (x > 180) {
            x -= 360;
        } else if (x < -180) {
            x += 360;
        }
        return x;
    }

    // Angles close to 90 or 270 degrees snap to the nearest edge of that range; 0 means no snapping
    private static float snapAngle(float x) {
        // Worked values: 80 gives 65, 100 gives 115, 90 itself gives 115 because the test is
        // strict, and 250 gives 245. The no-snap value 0 differs from every snap target.
        int threshold = 25;
        if (x > 90 - threshold && x < 90 + threshold) {
            return x < 90.f ? 90 - threshold : 90 + threshold;
        } else if (x > 270 - threshold && x < 270 + threshold) {
            return x < 270.f ? 270 - threshold : 270 + threshold;
        }
        return 0;
    }

    /**
     * Animates the rect edges and the camera X/Y angles together over 400 ms. The edges are read
     * into locals first, so the passed rect, often tmpRect3, may be reused afterwards. Both angle
     * ends are normalized, so the tween takes the short way: going from 350 to 10 runs from -10 to
     * 10, which is 20 degrees rather than 340. RectEndListener receives the target values.
     */
    private ValueAnimator createRectAnimator(RectF rotationBounds, float rotateX, float rotateY) {
        float l = rect.left;
        float t = rect.top;
        float r = rect.right;
        float b = rect.bottom;
        float l1 = rotationBounds.left;
        float t1 = rotationBounds.top;
        float r1 = rotationBounds.right;
        float b1 = rotationBounds.bottom;

        PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofFloat("l", l, l1);
        PropertyValuesHolder pvhTop = PropertyValuesHolder.ofFloat("t", t, t1);
        PropertyValuesHolder pvhRight = PropertyValuesHolder.ofFloat("r", r, r1);
        PropertyValuesHolder pvhBottom = PropertyValuesHolder.ofFloat("b", b, b1);

        PropertyValuesHolder pvhRotateX = PropertyValuesHolder.ofFloat("rotateX", ImageStickerDrawable.normalizeAngle(getCameraRotateX()), ImageStickerDrawable.normalizeAngle(rotateX));
        PropertyValuesHolder pvhRotateY = PropertyValuesHolder.ofFloat("rotateY", ImageStickerDrawable.normalizeAngle(getCameraRotateY()), ImageStickerDrawable.normalizeAngle(rotateY));

        ValueAnimator rectAnimator = ValueAnimator.ofPropertyValuesHolder(pvhLeft, pvhTop, pvhRight, pvhBottom, pvhRotateX, pvhRotateY);
        AnimatorUpdateListener rectAnimatorUpdateListener = new RectRotationListener(this);
        rectAnimator.addUpdateListener(rectAnimatorUpdateListener);
        RectEndListener rectEndListener = new RectEndListener(this, l1, t1, r1, b1, rotateX, rotateY);
        rectAnimator.addListener(rectEndListener);
        rectAnimator.setDuration(400);
        return rectAnimator;

    }

    /**
     * In perspective mode a drag tilts the camera instead of moving the sticker. The drag vector
     * is turned by minus the sticker rotation into the sticker's own axes, then scaled so a drag
     * across the full height gives 180 degrees about X and across the full width 180 about Y.
     * Example at rotation 0 with height 400: yDistance 100 gives x = 100 and dx = -45. Returns
     * true to consume the event; outside perspective mode the base handling applies.
     */
    @Override
    public boolean dispatchTouch(float xDistance, float yDistance,
                                 MotionEvent event, Matrix reverse) {
        if (perspective) {
            double angleInRadians = -Math.toRadians(getRotation());
            float x = (float) (xDistance * Math.sin(angleInRadians))
                    + (float) (yDistance * Math.cos(angleInRadians));
            float y = (float) (yDistance * Math.sin(angleInRadians))
                    - (float) (xDistance * Math.cos(angleInRadians));

            float scaleFactor = 180 / getRect().width();
            float dx = -x * (180 / getRect().height());
            float dy = -y * scaleFactor;
            float dxOffset = 0;
            float dyOffset = 0;
            // The first event of a new gesture (a new down time) starts the offsets at this step
            // and clears the range. A null event always takes the clamping branch.
            if (event != null && lastDownTime != event.getDownTime()) {
                lastDownTime = event.getDownTime();
                rotateOffsetX = dx;
                rotateOffsetY = dy;
                dragBounds.setEmpty();
            } else {
                // The clamp keeps the accumulated offset within 180 degrees of the lowest and
                // highest offsets reached in this gesture. Example: bounds left=right=0, offset
                // 170, dx 20 give rx 190 and dxOffset = min(370, 10) = 10, so dx becomes 10 and
                // the offset stops at 180.
                float rx = rotateOffsetX + dx;
                float ry = rotateOffsetY + dy;
                dxOffset = Math.min(rx + 180 - dragBounds.right,
                        Math.max(rx - 180 - dragBounds.left, 0));
                dyOffset = Math.min(ry + 180 - dragBounds.bottom,
                        Math.max(ry - 180 - dragBounds.top, 0));

                dx -= dxOffset;
                dy -= dyOffset;

                rotateOffsetX += dx;
                rotateOffsetY += dy;
            }
            // Grows the range with the new offset before the tilt is applied; rotateCameraBy
            // leaves Z unchanged.
            dragBounds.union(rotateOffsetX, rotateOffsetY);
            rotateCameraBy(dx, dy, 0);
            return true;
        }
        return super.dispatchTouch(xDistance, yDistance, event, reverse);
    }

    /**
     * Rebuilds when the cache is missing or recycled, or when the sticker is unlocked and any flag
     * in mask 14 is set (setFrameDrawable sets 8). It reads bitmap without a null check, and
     * drawContent calls it only when bitmap exists with a nonzero size.
     */
    private void recreateCache(PointF revertScale) {
        if ((!isLocked() && super.hasChange(14)) || cacheBitmap == null
                || cacheBitmap.isRecycled()) {
            final Canvas canvas;
            final float radius = shadowRadius;
            final float delta = shadowDelta;
            final int shadowWidth = (int) (radius + delta);

            if (cacheBitmap != null) {
                cacheBitmap.recycle();
                cacheBitmap = null;
            }
            // The size is rect divided by revertScale, then divided by scale, which ties it to
            // DisplayUtils.maxDisplaySide.
            tmpRect3.set(rect);

            cacheMatrix.reset();
            cacheMatrix.preScale(1 / revertScale.x, 1 / revertScale.y);
            cacheMatrix.mapRect(tmpRect3);

            float scale = Math.max(1 / revertScale.x, 1 / revertScale.y) / DisplayUtils.maxDisplaySide;

            int cacheWidth = (int) Math.ceil(tmpRect3.width() / scale);
            int cacheHeight = (int) Math.ceil(tmpRect3.height() / scale);

            // Clipped stickers never bake a frame into the cache, so their frameInsets hold only
            // the shadow margin.
            final FrameStickerDrawable frameDrawable = hasClip() ? null : this.frameDrawable;
            final Rect padding;
            if (frameDrawable != null) {
                padding = frameDrawable.getInsets();
                int imageWidth = cacheWidth;
                int imageHeight = cacheHeight;
                // With a frame, the image size grows uniformly until both sides reach the frame's
                // inner size. Example: image 200×100 and inner 400×300 give width 400, height 300,
                // factor min(0.5, 0.333) = 0.333 and a 600×300 cache.
                int width = Math.max(frameDrawable.getIntrinsicWidth()
                        - padding.left - padding.right, imageWidth);
                int height = Math.max(frameDrawable.getIntrinsicHeight()
                        - padding.top - padding.bottom, imageHeight);
                float scaleFactor = Math.min(imageWidth / ((float) width),
                        imageHeight / ((float) height));
                cacheWidth = (int) (imageWidth / scaleFactor);
                cacheHeight = (int) (imageHeight / scaleFactor);
            } else {
                // Without a frame, both sides are scaled by the same factor, never above 1, to
                // hold the area to getMaxArea while keeping the aspect ratio.
                double scaleFactor = Math.sqrt(Math.min(1, getMaxArea() / (cacheWidth * cacheHeight)));
                cacheWidth *= scaleFactor;
                cacheHeight *= scaleFactor;
            }

            frameInsets.set(0, 0, 0, 0);
            if (frameDrawable != null) {
                frameInsets.set(frameDrawable.getInsets());
            }

            // A margin of (int)(radius + delta) goes on every side, because addShadow keeps the
            // bitmap size and needs room for the blurred, offset shadow.
            frameInsets.set(frameInsets.left + shadowWidth,
                    frameInsets.top + shadowWidth,
                    frameInsets.right + shadowWidth,
                    frameInsets.bottom + shadowWidth);

            final int width = cacheWidth + (int) (frameInsets.left + frameInsets.right);
            final int height = cacheHeight + (int) (frameInsets.top + frameInsets.bottom);

            final Bitmap cache = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            canvas = new Canvas(cache);
            Rect srcRect = null;

            // getCropRect returns fractions of the bitmap. A clip of 0.25..0.75 on a 400 px wide
            // bitmap gives source columns 100..300; null draws the whole bitmap.
            RectF clip = getCropRect();
            if (clip != null) {
                srcRect = this.srcRect;
                srcRect.set((int) (bitmap.getWidth() * clip.left),
                        (int) (bitmap.getHeight() * clip.top),
                        (int) (bitmap.getWidth() * clip.right),
                        (int) (bitmap.getHeight() * clip.bottom));
            }

            tmpRect3.set((int) frameInsets.left, (int) frameInsets.top, cache.getWidth() - (int) frameInsets.right,
                    cache.getHeight() - (int) frameInsets.bottom);

            // An odd inner width or height is widened by one pixel, so the image area always has
            // even sides.
            if (tmpRect3.width() % 2 == 1.0f) tmpRect3.right += 1.0f;
            if (tmpRect3.height() % 2 == 1.0f) tmpRect3.bottom += 1.0f;

            canvas.drawBitmap(bitmap, srcRect, tmpRect3, bitmapPaint);
            // The frame is baked in only while its temp matrix is null or identity. Otherwise
            // drawContent draws it live through drawFrame on every draw.
            if (frameDrawable != null && (frameDrawable.getTempMatrix() == null || frameDrawable.getTempMatrix().isIdentity())) {
                frameDrawable.drawFrame(canvas, tmpRect3);
            }

            // CroppedImageDrawable subclasses read a separate shadow flag. When shadowing, the
            // unshadowed bitmap is recycled because addShadow returns a new bitmap.
            if ((this instanceof CroppedImageDrawable) ? croppedImageDrawShadow : imageDrawShadow) {
                cacheBitmap = addShadow(cache, shadowColor, radius, delta);
                cache.recycle();
            } else {
                cacheBitmap = cache;
            }
            Log.d("StickDrawCache", "recreate IS Shadow: cache=" + cacheBitmap.getWidth() + "x" + cacheBitmap.getHeight() + "; mRectangle="
                    + rect.width() + ", " + rect.height() + ", scale=" + scale
                    + ", reusedRectF" + "=" + tmpRect3.width() + ", " + tmpRect3.height());
            // Clearing the change flags keeps the next draw from rebuilding again.
            super.clearChanges();
        }
    }

    /**
     * Needs frameColor from the base class, so it runs after the super constructor. With no loader
     * no image is requested; otherwise the loader gets an ImageLoadCallback bound to this sticker.
     */
    private void loadResources() {

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(frameColor);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, Resources.getSystem()
                        .getDisplayMetrics()));
        if (imageLoader != null) {
            imageLoader.onStickerLoaded(imageUri, this, new ImageLoadCallback(this));
        }
    }

    @Override
    public StickerKind getKind() {
        return KIND;
    }

    /**
     * Returns a new bitmap the same size as the input. The shadow is cast from the image's alpha
     * (extractAlpha) drawn under a shadow layer, and the image is then drawn on top. The offset
     * turns with the rotation: at 0 degrees it is (delta, delta), at 90 degrees (delta, -delta).
     * The temporary alpha bitmap is recycled.
     */
    public Bitmap addShadow(final Bitmap originalBitmap, final int color, final float shadowRadius, final float shadowDelta) {
        final Bitmap shadowBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas shadowCanvas = new Canvas(shadowBitmap);

        final double radians = Math.toRadians(getRotation());
        final float shadowX = (float) (shadowDelta * Math.cos(radians) + Math.sin(radians) * shadowDelta);
        final float shadowY = (float) (shadowDelta * Math.cos(radians) - (Math.sin(radians) * shadowDelta));

        shadowPaint.setShadowLayer(shadowRadius, shadowX, shadowY, color);
        Bitmap extraBitmap = originalBitmap.extractAlpha();
        shadowCanvas.drawBitmap(extraBitmap, 0, 0, shadowPaint);
        extraBitmap.recycle();
        shadowCanvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
        return shadowBitmap;
    }

    /**
     * Keys match the Bundle constructor. An unset alpha of -1 is saved as-is and reads back as 255
     * through getAlpha. The frame is written only when one is set.
     */
    @Override
    public Bundle saveState() {
        Bundle bundle = super.saveState();
        bundle.putParcelable("image_uri", imageUri);
        bundle.putInt("image_alpha", imageAlpha);
        bundle.putFloat("camera_rotate_x", cameraRotateX);
        bundle.putFloat("camera_rotate_y", cameraRotateY);
        bundle.putFloat("camera_rotate_z", cameraRotateZ);
        if (frameDrawable != null) {
            bundle.putParcelable("frame", frameDrawable.getFrame());
        }
        return bundle;
    }

    /**
     * Applies % 360 again because the Bundle constructor can store values outside [0,360); a
     * negative stored value stays negative.
     */
    public float getCameraRotateX() {
        return cameraRotateX % 360;
    }

    /**
     * Maps any finite value into [0,360): -90 becomes 270 and 450 becomes 90.
     */
    public void setCameraRotateX(float cameraRotateX) {
        this.cameraRotateX = (cameraRotateX % 360 + 360) % 360;
    }

    public float getCameraRotateY() {
        return cameraRotateY % 360;
    }

    public void setCameraRotateY(float cameraRotateY) {
        this.cameraRotateY = (cameraRotateY % 360 + 360) % 360;
    }

    public float getCameraRotateZ() {
        return cameraRotateZ % 360;
    }

    public void setCameraRotateZ(float cameraRotateZ) {
        this.cameraRotateZ = (cameraRotateZ % 360 + 360) % 360;
    }

    public void setCameraRotation(float x, float y, float z) {
        setCameraRotateX(x);
        setCameraRotateY(y);
        setCameraRotateZ(z);
    }

    /**
     * Adds to the raw fields and normalizes through the setters, so 350 + 20 becomes 10.
     */
    public void rotateCameraBy(float dx, float dy, float dz) {
        setCameraRotation(cameraRotateX + dx, cameraRotateY + dy, cameraRotateZ + dz);
    }

    public boolean hasCameraRotation() {
        return getCameraRotateX() != 0 || getCameraRotateY() != 0 || getCameraRotateZ() != 0;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * Values outside 1..255, including 0 and the default -1, give 255, so setting 0 does not hide
     * the image.
     */
    public int getAlpha() {
        return imageAlpha > 0 && imageAlpha < 256 ? imageAlpha : 255;
    }

    public void setImageAlpha(int imageAlpha) {
        this.imageAlpha = imageAlpha;
    }

    /**
     * setFrameDrawable marks change flag 8, which recreateCache treats as a reason to rebuild
     * while unlocked.
     */
    public void setFrame(Context context, Frame frame) {
        setFrameDrawable(FrameFactory.create(context, frame));
    }

    protected void drawRotated(Canvas canvas) {
        drawRotated(canvas, 1f);
    }

    /**
     * The pivot is the center of the rotation bounds. sizeFactor scales all three angles, and
     * drawFrame uses it to weaken the tilt.
     */
    protected void drawRotated(Canvas canvas, float sizeFactor) {
        if (hasCameraRotation()) {
            applyCameraRotation(canvas, getRotationBounds().centerX(), getRotationBounds().centerY(), sizeFactor);
        }
    }

    /**
     * Camera save/restore keeps rotations from piling up across calls. The pre/post translate
     * moves the pivot from the origin to (cx, cy), and setLocation is called only on API 12 and
     * later. Angles are normalized before sizeFactor applies, so 350 with factor 0.5 gives -5
     * rather than 175.
     */
    protected void applyCameraRotation(Canvas canvas, float cx, float cy, float sizeFactor) {
        if (!hasCameraRotation()) return;

        if (camera == null) {
            camera = new Camera();
        }

        camera.save();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            camera.setLocation(0, 0, hasClip() ? -0.1f : -0.01f);
        }
        camera.rotateX(normalizeAngle(getCameraRotateX()) * sizeFactor);
        camera.rotateY(normalizeAngle(getCameraRotateY()) * sizeFactor);
        camera.rotateZ(normalizeAngle(getCameraRotateZ()) * sizeFactor);
        camera.getMatrix(cameraMatrix);
        cameraMatrix.preTranslate(-cx, -cy);
        cameraMatrix.postTranslate(cx, cy);
        canvas.concat(cameraMatrix);
        camera.restore();
    }

    /**
     * There are three paths. A Drawable is stretched from a maxDisplaySide square onto rect.
     * CroppedImageDrawable subclasses draw the bitmap live onto the rotation bounds with optional
     * edge effects. Other stickers draw the cached bitmap. With no drawable and a missing or
     * zero-sized bitmap, nothing is drawn.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void drawContent(Canvas canvas, Matrix originalMatrix, Matrix reverse, PointF revertScale) {
        if (drawable != null) {
            drawRotated(canvas);
            int w = DisplayUtils.maxDisplaySide;
            int h = DisplayUtils.maxDisplaySide;
            tmpRect3.set(0, 0, w, h);
            drawMatrix.setRectToRect(tmpRect3, rect, Matrix.ScaleToFit.FILL);

            canvas.save();
            canvas.concat(drawMatrix);
            drawable.setAlpha(getAlpha());
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            canvas.restore();
        } else if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            if (this instanceof CroppedImageDrawable) {
                drawRotated(canvas);
                tmpRect3.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawMatrix.setRectToRect(tmpRect3, getRotationBounds(), Matrix.ScaleToFit.FILL);

                canvas.save();
                canvas.concat(drawMatrix);

                // Negative shadow: the mask is a blurred stroke along the clip outline, inverted
                // with SRC_OUT so it is opaque except near that edge. Drawing the ALPHA_8 mask
                // with a bitmap shader paints the image only where the mask is opaque, so the
                // image fades toward the clip outline.
                if (hasClip() && getClip().getParams().getShadowNegative() > 0) {
                    //update mask bitmap
                    int w = (int) (bitmap.getWidth() / 2f);
                    int h = (int) (bitmap.getHeight() / 2f);
                    RectF drawRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    float xScale = ((float) bitmap.getWidth()) / w;
                    float yScale = ((float) bitmap.getHeight()) / h;

                    Paint paint = new Paint(super.getPaint());
                    BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !canvas.isHardwareAccelerated()) {
                        Matrix matrix = new Matrix();
                        //Use only canvas matrix on N android with hardware acceleration
                        matrix.setScale(1f / xScale, 1f / yScale);
                        shader.setLocalMatrix(matrix);
                    }
                    paint.setShader(shader);

                    if (maskBitmap == null || maskBitmap.isRecycled() || maskBitmap.getWidth() != w || maskBitmap.getHeight() != h) {
                        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
                    }
                    maskBitmap.eraseColor(0);

                    // Example: shadowNegative 30, a bitmap 1000 px wide and bounds 500 wide give
                    // 30 × 2 / 15 = 4. The 0.01 floor keeps the blur radius above zero.
                    float radius = Math.max(0.01f, getClip().getParams().getShadowNegative() *
                            (((float) bitmap.getWidth()) / getRotationBounds().width() / 15f));
                    Paint borderPaint = new Paint(super.getPaint());
                    borderPaint.setColor(Color.BLACK);
                    borderPaint.setStyle(Paint.Style.STROKE);
                    borderPaint.setStrokeWidth(2 * radius);
                    borderPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));

                    Canvas shapeCanvas = new Canvas(maskBitmap);
                    // The mask canvas is scaled so drawing uses full bitmap coordinates. The
                    // camera tilt is applied and the sticker rotation undone around the bitmap
                    // center. clipMatrix maps the clip from rotation-bounds space into bitmap
                    // space.
                    shapeCanvas.scale(1f / xScale, 1f / yScale);

                    applyCameraRotation(shapeCanvas, drawRect.centerX(), drawRect.centerY(), 1f);
                    shapeCanvas.rotate(-getRotation(), drawRect.centerX(), drawRect.centerY());

                    Matrix clipMatrix = new Matrix();
                    clipMatrix.setRectToRect(getRotationBounds(), drawRect, Matrix.ScaleToFit.FILL);

                    getClip().drawClip(shapeCanvas, borderPaint, null, clipMatrix);
                    shapeCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC_OUT);

                    canvas.drawBitmap(maskBitmap, null, drawRect, paint);
                } else {
                    canvas.drawBitmap(bitmap, 0, 0, super.getPaint());
                }

                // Blur feathering: a 30×30 blurred copy of the image is stretched over the mask by
                // its shader. The mask here is only a plain stroke of width 2 × width along the
                // clip outline, so the blurred copy is painted in a band over the edge of the
                // image drawn above.
                if (hasClip() && getClip().getParams().getBlurSize() > 0) {
                    //update mask bitmap
                    int w = (int) (bitmap.getWidth() / 2f);
                    int h = (int) (bitmap.getHeight() / 2f);
                    RectF drawRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    float xScale = ((float) bitmap.getWidth()) / w;
                    float yScale = ((float) bitmap.getHeight()) / h;

                    // The local thumbDirty shadows the field; the field is cleared only when the
                    // thumbnail is actually redrawn.
                    boolean recreateThumb = thumbBitmap == null || thumbBitmap.isRecycled() ||
                            thumbBitmap.getWidth() != 30 || thumbBitmap.getHeight() != 30;
                    boolean thumbDirty = recreateThumb || this.thumbDirty;

                    if (recreateThumb) {
                        thumbBitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
                    }

                    if (thumbDirty) {
                        this.thumbDirty = false;
                        Canvas thumbCanvas = new Canvas(thumbBitmap);
                        Matrix thumbMatrix = new Matrix();
                        thumbMatrix.setRectToRect(drawRect, new RectF(0, 0, 30, 30), Matrix.ScaleToFit.FILL);
                        Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
                        thumbCanvas.drawBitmap(bitmap, thumbMatrix, thumbPaint);

                        BitmapBlur.blur(thumbBitmap, 4);
                    }

                    Paint paint = new Paint(super.getPaint());
                    BitmapShader shader = new BitmapShader(thumbBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    Matrix matrix = new Matrix();
                    matrix.setScale((float) w / 30, (float) h / 30);
                    shader.setLocalMatrix(matrix);
                    paint.setShader(shader);

                    if (maskBitmap == null || maskBitmap.isRecycled() || maskBitmap.getWidth() != w || maskBitmap.getHeight() != h) {
                        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
                    }
                    maskBitmap.eraseColor(0);

                    // Same scaling as the negative-shadow radius: blurSize × bitmap width / bounds
                    // width / 15, with no floor.
                    float width = getClip().getParams().getBlurSize() *
                            (((float) bitmap.getWidth()) / getRotationBounds().width() / 15f);
                    Paint borderPaint = new Paint(super.getPaint());
                    borderPaint.setColor(Color.BLACK);
                    borderPaint.setStyle(Paint.Style.STROKE);
                    borderPaint.setStrokeWidth(2 * width);

                    Canvas shapeCanvas = new Canvas(maskBitmap);
                    shapeCanvas.scale(1f / xScale, 1f / yScale);

                    applyCameraRotation(shapeCanvas, drawRect.centerX(), drawRect.centerY(), 1f);
                    shapeCanvas.rotate(-getRotation(), drawRect.centerX(), drawRect.centerY());

                    Matrix clipMatrix = new Matrix();
                    clipMatrix.setRectToRect(getRotationBounds(), drawRect, Matrix.ScaleToFit.FILL);

                    getClip().drawClip(shapeCanvas, borderPaint, null, clipMatrix);
                    canvas.drawBitmap(maskBitmap, null, drawRect, paint);
                }

                canvas.restore();
                super.clearChanges();
            } else {
                // Only the inner area of the cache, without the insets, is mapped onto rect, so
                // the frame border and shadow margin extend outside rect. Example: a 620×320 cache
                // with 10 px insets stretches its inner 600×300 onto rect.
                recreateCache(revertScale);

                tmpRect3.set(frameInsets.left, frameInsets.top, cacheBitmap.getWidth()
                        - frameInsets.right, cacheBitmap.getHeight() - frameInsets.bottom);

                drawMatrix.setRectToRect(tmpRect3, rect, Matrix.ScaleToFit.FILL);
                canvas.save();

                // The camera tilt is applied after save, so the restore below removes it together
                // with drawMatrix.
                drawRotated(canvas);
                canvas.concat(drawMatrix);

                // Sets alpha on the shared base paint; the cache was built with the bitmapPaint
                // copy, so the cache is not affected.
                final Paint paint = super.getPaint();
                paint.setAlpha(getAlpha());

                canvas.drawBitmap(cacheBitmap, 0, 0, paint);

                // The perspective outline covers the whole cache, insets included.
                if (isActive() && perspective) {
                    tmpRect3.set(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight());
                    canvas.drawRect(tmpRect3, borderPaint);
                }

                canvas.restore();

                // The indicator scale is capped at 1, so it shrinks to fit rect measured in
                // revertScale-divided units but never grows. Its bounds are centered on the
                // origin.
                if (isActive() && perspective && perspectiveDrawable != null) {
                    float scale = Math.min(1f,
                            Math.min(getRect().width() / revertScale.x / perspectiveDrawable.getIntrinsicWidth(),
                                    getRect().height() / revertScale.y / perspectiveDrawable.getIntrinsicHeight()));

                    canvas.save();
                    canvas.scale(revertScale.x * scale, scale * revertScale.y,
                            getRect().centerX(), getRect().centerY());

                    srcRect.set(0, 0, perspectiveDrawable.getIntrinsicWidth(), perspectiveDrawable.getIntrinsicHeight());
                    srcRect.offset(-srcRect.width() / 2, -srcRect.height() / 2);

                    perspectiveDrawable.setBounds(srcRect);
                    perspectiveDrawable.draw(canvas);
                    canvas.restore();
                }

                // Frames with a non-identity temp matrix are left out of the cache and drawn here.
                if (frameDrawable != null && !hasClip() && frameDrawable.getTempMatrix() != null && !frameDrawable.getTempMatrix().isIdentity()) {
                    drawFrame(canvas, originalMatrix, reverse, revertScale);
                }
            }
        }
    }

    @Override
    protected void drawControls(Canvas canvas, Matrix originalMatrix,
                                Matrix mInverse, boolean drawBorderOnly) {

        // Handles are hidden in perspective mode, since drags then tilt the camera.
        if (!perspective) {
            super.drawControls(canvas, originalMatrix, mInverse, drawBorderOnly);
        }
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
        // The flag makes hasBitmap false until ImageLoadCallback clears it.
        uriChanged = true;
        loadResources();
        resetChanges();
    }

    /**
     * Flag 8 falls within the mask that recreateCache checks.
     */
    public void setFrameDrawable(FrameStickerDrawable frameDrawable) {
        this.frameDrawable = frameDrawable;
        super.addChanges(8);
    }

    /**
     * Reloads only when a different listener instance arrives; binding the same one again does
     * nothing.
     */
    @Override
    public void onBind(StickerLoadListener onRecycledListener) {
        if (imageLoader != onRecycledListener) {
            imageLoader = onRecycledListener;
            loadResources();
        }
    }

    /**
     * Null means the whole bitmap. recreateCache reads a non-null result as fractions of the
     * bitmap size.
     */
    protected RectF getCropRect() {
        return null;
    }

    public boolean isInPerspective() {
        return perspective;
    }

    public void setPerspective(boolean perspective) {
        this.perspective = perspective;
    }

    @Override
    protected boolean isLocked() {
        return super.isLocked();
    }

    @Override
    protected float getMaxHeightRatio() {
        // Clipped limits: with no aspect ratio (-1) the limit is 15, otherwise 5 / aspectRatio
        // with a floor of 5. Aspect 0.5 gives 10 and aspect 2 gives 5.
        return hasClip() ? (aspectRatio == -1 ? 15 : Math.max(5, 5 / aspectRatio)) : super.getMaxHeightRatio();
    }

    @Override
    protected float getMaxWidthRatio() {
        // Mirrors the height rule: aspect 2 gives 10 and aspect 0.5 gives 5.
        return hasClip() ? (aspectRatio == -1 ? 15 : Math.max(5, 5 * aspectRatio)) : super.getMaxWidthRatio();
    }

    @Override
    protected float getMinWidthRatio() {
        return 0.06f;
    }

    @Override
    protected float getMinHeightRatio() {
        // Above aspect 10 the minimum falls below 0.06; aspect 20 gives 0.025.
        return aspectRatio > 10 ? 0.5f / aspectRatio : 0.06f;
    }

    /**
     * False while a URI change is pending, even if an old bitmap or drawable remains.
     */
    public boolean hasBitmap() {
        return !uriChanged && (drawable != null || (bitmap != null && !bitmap.isRecycled()));
    }

    /**
     * Skipped until a bitmap exists.
     */
    protected void updateMatrix() {
        if (bitmap != null) {
            drawMatrix.setRectToRect(originalRect, rect, Matrix.ScaleToFit.FILL);
        }
    }

    @Override
    protected void refreshBounds() {
        super.refreshBounds();
        updateMatrix();
    }

    public boolean hasVisibleRect() {
        return visibleRect != null && !visibleRect.isEmpty();
    }

    /**
     * An empty rect is reported as null.
     */
    public RectF getVisibleRect() {
        return hasVisibleRect() ? visibleRect : null;
    }

    public void setVisibleRect(RectF visibleRect) {
        this.visibleRect = visibleRect;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * With a clip, the rect is mirrored across the clip center horizontally, so the new center is
     * 2 × clip center − old center: clip 300 and rect 250 give 350. computeFittedBounds may adjust
     * the result, and a null result keeps the mirrored rect. The Y target is 180 − Y, so 30
     * becomes 150.
     */
    public ValueAnimator animateFlipHorizontal() {
        RectF toBounds = tmpRect3;
        toBounds.set(getRect());
        if (hasClip()) {
            toBounds.offset(2 * (getClip().getBounds().centerX() - getRect().centerX()), 0);
            RectF bounds = computeFittedBounds(null, toBounds);
            if (bounds != null) {
                toBounds.set(bounds);
            }
        }

        return createRectAnimator(toBounds, getCameraRotateX(), 180f - getCameraRotateY());
    }

    public ValueAnimator animateFlipVertical() {
        RectF toBounds = tmpRect3;
        toBounds.set(getRect());
        if (hasClip()) {
            toBounds.offset(0, 2 * (getClip().getBounds().centerY() - getRect().centerY()));
            RectF bounds = computeFittedBounds(null, toBounds);
            if (bounds != null) {
                toBounds.set(bounds);
            }
        }

        // Y is negated except at exactly 180. Negating would give -180, and since normalizeAngle
        // keeps 180 and -180 apart, the tween would spin a full turn.
        float cameraRotateY = getCameraRotateY() == 180 ? 180 : -getCameraRotateY();

        return createRectAnimator(toBounds, 180f - getCameraRotateX(), cameraRotateY);
    }

    @Override
    public ValueAnimator animateRotationToSnap() {

        float rotateX = getCameraRotateX();
        float rotateY = getCameraRotateY();

        // An axis outside the snap zones keeps its value, and if neither axis snaps the base
        // animation is used. Example: X 80 and Y 10 animate to X 65 and Y 10. The raw getter
        // values are animated over 500 ms with deceleration.
        float snapX = snapAngle(rotateX);
        float snapY = snapAngle(rotateY);

        ValueAnimator animator;

        if (snapX == 0 && snapY == 0) {
            animator = super.animateRotationToSnap();
        } else {

            if (snapX == 0) {
                snapX = rotateX;
            }

            if (snapY == 0) {
                snapY = rotateY;
            }

            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("x", rotateX, snapX);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("y", rotateY, snapY);
            animator = ValueAnimator.ofPropertyValuesHolder(pvhX, pvhY);
            AnimatorUpdateListener rotationAnimatorListener = new PositionUpdateListener2(this);
            animator.addUpdateListener(rotationAnimatorListener);
            Animator.AnimatorListener positionAnimatorEndListener = new PositionCancelListener(this, snapX, snapY);
            animator.addListener(positionAnimatorEndListener);
            animator.setInterpolator(ANIMATION_INTERPOLATOR);
            animator.setDuration(500);
        }
        return animator;
    }

    /**
     * Draws the frame live with its own temp matrix. The camera tilt is weakened by m = (1 −
     * |x|)^8, where x is framePoint's x after mapping: x 0 gives 1, 0.5 gives about 0.004, and ±1
     * gives 0. The save/restoreToCount pair runs only when a temp matrix is present.
     */
    protected void drawFrame(Canvas canvas, Matrix reverse, Matrix matrix, PointF revertScale) {
        if (frameDrawable != null && !hasClip()) {
            frameDrawable.setRectIfChanged(getRect());
            frameDrawable.setRotation(getRotation());

            float m = 1;
            if (hasCameraRotation() && frameDrawable.getTempMatrix() != null) {
                framePoint[0] = 0;
                frameDrawable.getTempMatrix().mapPoints(framePoint);
                m = (float) Math.pow(1 - Math.abs(framePoint[0]), 8d);
            }

            drawRotated(canvas, m);

            int c = 0;
            if (frameDrawable.getTempMatrix() != null) {
                c = canvas.save();
                canvas.concat(frameDrawable.getTempMatrix());
            }
            frameDrawable.drawContent(canvas, reverse, matrix, revertScale);
            if (frameDrawable.getTempMatrix() != null) {
                canvas.restoreToCount(c);
            }
        }
    }
}
