/*
 * Shows one background image fitted inside the padded view area, with sorted stickers, optional
 * collage cells (clips) and a collage frame drawn over it. Touches become image zoom and pan,
 * sticker move, scale and rotate, or dragging of the edges between cells. Geometry uses a unit
 * image space: baseTransform fits the unit rectangle to the view, userMatrix adds user zoom and
 * pan, and viewMatrix is their product. setFocusPoint rebuilds viewMatrix after clamping and
 * clears the lazily built clip-space copies, which add the outer cell margin. Layout waits for the
 * first onSizeChanged, and image, cell, frame and sticker state round-trips through a Bundle.
 */
package com.norvenia.stickers.controls;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.norvenia.stickers.ColorRes;
import com.norvenia.stickers.frames.FrameRenderer;
import com.norvenia.stickers.models.SizeListener;
import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.models.ClipParams;
import com.norvenia.stickers.models.StickerState;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.StickerLoadListener;
import com.norvenia.stickers.utils.MoveGestureDetector;
import com.norvenia.stickers.utils.ScaleAndRotateGestureDetector;
import com.norvenia.stickers.utils.DimensionsProvider;
import com.norvenia.stickers.utils.TransformGestureListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

public class StickersImageView extends View implements TransformGestureListener {
    public static final String TAG = StickersImageView.class.getSimpleName();
    // Unit rectangle of the canonical image space.
    public static final RectF UNIT_RECT = new RectF(0, 0, 1, 1);

    /**
     * Sticker now in the Focused or Transformed state; focusSticker sets it and unfocusSticker
     * clears it, each with a listener callback.
     */
    StickerDrawable focusedSticker;
    /**
     * Receives focus, unfocus, click, delete and image-click callbacks; it may be null and every
     * call site checks it first.
     */
    StickerListener stickerStateListener;
    /**
     * One third of the platform's scaled touch slop, set in initView; a finger must move farther
     * than this from the gesture anchor before a pan or sticker drag starts.
     */
    private int touchSlop;
    private ScaleAndRotateGestureDetector scaleRotateDetector;
    private MoveGestureDetector moveDetector;
    /**
     * Fed from onTouchEvent only while no scale-rotate gesture is in progress, so taps are not
     * reported in the middle of a pinch.
     */
    private GestureDetector tapDetector;
    /**
     * Fed from onTouchEvent for every event on the normal gesture path, before the move detector.
     */
    private GestureDetector doubleTapDetector;
    /**
     * Fling currently posted; startFling replaces it and cancelFling cancels it and drops the
     * reference.
     */
    private FlingRunnable flinger;
    private Paint backgroundPaint;
    /**
     * Cell layout in unit image coordinates; null and empty both mean no cells, which hasClips
     * checks.
     */
    private ArrayList<Clip> clips;
    /**
     * Sticker selection deferred on ACTION_DOWN and run by a later ACTION_MOVE of the same gesture
     * that comes more than 50 ms after the down.
     */
    private Runnable pendingTouchAction;
    /**
     * Down time of the last gesture whose events handleStickerTouch consumed for cell-edge
     * dragging.
     */
    long lastStickerDownTime;
    private Drawable bgSelector;
    /**
     * Last animator passed to startAnimator; cancelAnimation and endAnimation stop it and set it
     * back to null, and saveState checks it.
     */
    private ValueAnimator transformAnimator;
    View.OnTouchListener touchListener;
    private ProgressListener zoomListener;
    private String frameName;
    private FrameRenderer collageFrame;
    /**
     * Frame being faded out while frameAnimator runs; drawCollageFrame draws it under the new
     * frame.
     */
    FrameRenderer previousCollageFrame;
    /**
     * ALPHA_8 shadow layer for hardware-accelerated canvases, kept between draws while its size
     * matches the canvas and recreated otherwise.
     */
    private Bitmap layerBitmap;
    public StickerLoadListener imageLoader;
    protected Uri imageUri;
    public BoundsListener paddingListener;
    private Context context;
    /**
     * Old image drawn underneath while the circular reveal of the new image runs.
     */
    Drawable previousDrawable;
    private Drawable imageDrawable;
    private float imageRotation;
    /**
     * False until the first onSizeChanged; updateLayout returns at once before that, because the
     * view has no size yet.
     */
    private boolean laidOut = false;
    boolean stickersEnabled = true;
    private boolean supportZoom = true;
    private boolean cellEditable = true;
    /**
     * Size of the image drawable from its bounds or intrinsic size, -1 without a drawable;
     * updateLayout falls back to the padded view size when either is not positive.
     */
    protected int imageWidth = -1, imageHeight = -1;
    // maps the drawable bounds to the unit rectangle, used for image drawing
    private final Matrix baseMatrix = new Matrix();
    /**
     * Allowed range of the user zoom factor, enforced in setFocusPoint; the setters reject values
     * below 1 and keep minScale no larger than maxScale.
     */
    private float minScale = 1, maxScale = 4;
    /**
     * Padded view size divided by the fitted image size per axis; with centered fitting one axis
     * is 1. Example: a 1000x500 area and a 400x400 image fit to 500x500, giving (2, 1).
     */
    private final PointF fitScale = new PointF();
    /**
     * Padded content size in pixels, compared with the zoomed image size in startFling.
     */
    private final Point viewSize = new Point();
    /**
     * Half of the padded size divided by the full view size per axis, (0.5, 0.5) without padding;
     * setFocusPoint and zoomAtEvent centre the allowed pan window on it.
     */
    private final PointF offsetFactor = new PointF();
    // const transform that fits the image to the view
    final Matrix baseTransform = new Matrix();
    // the actual view transform due to user actions (e.g. scaling, panning)
    final Matrix userMatrix = new Matrix();
    /// Unit to pixel transform of the view
    final Matrix viewMatrix = new Matrix();
    /**
     * Inverse of viewMatrix, recomputed right after viewMatrix in setFocusPoint.
     */
    Matrix inverseViewMatrix = new Matrix();
    /**
     * Clip-space view matrix, built lazily by getViewMatrix; resetMatrices sets it to identity,
     * which marks it for rebuilding.
     */
    private final Matrix cachedViewMatrix = new Matrix();
    /**
     * Inverse of cachedViewMatrix, built lazily by getInverseMatrix and marked for rebuilding the
     * same way.
     */
    private Matrix cachedInverse = new Matrix();
    /**
     * Scratch matrix shared by toImagePoint, the clip matrix build and findOverlappingSticker, so
     * its content is only valid until the next of those calls.
     */
    private Matrix tmpInverse = new Matrix();
    private RectF tmpRect = new RectF();
    // image bounds in view coordinates
    final RectF visibleRect = new RectF();
    private boolean clipToBounds = true;
    /**
     * Float.MIN_VALUE means not set; getImageAdjustedScale then returns the caller's default and
     * setImageDrawable skips passing it to the drawable.
     */
    private float imageAdjustment = Float.MIN_VALUE;
    private float[] matrixValues = new float[9];
    /**
     * Stickers in the set's sort order; drawing and most searches walk it with descendingIterator,
     * and focusSticker removes and re-adds a sticker so its position is computed again.
     */
    private final TreeSet<StickerDrawable> stickers = new TreeSet<>();
    /**
     * Set when a pan drag passes the touch slop or during a pinch with nothing focused; cleared on
     * every ACTION_DOWN.
     */
    boolean movedEnough = false;
    /**
     * Anchor of the current gesture in view pixels, (-1, -1) when no touch is active; slop
     * distances are measured from it and stickers are drawn locked while it is set.
     */
    private final PointF lastTouchPoint = new PointF(-1, -1);
    /// 0..1 relative to the image (mapped)
    final PointF touchPoint = new PointF(-1, -1);
    /**
     * Gap in pixels between the padded bounds and the fitted image on each side, reported to
     * paddingListener and returned as the live object by getImagePadding.
     */
    private final RectF imagePadding = new RectF();
    /**
     * Pressed states of the focused sticker's corner buttons, read by onDraw to choose the corner
     * state; singleTouch turns false once a second pointer appears or a pan starts.
     */
    private boolean singleTouch = true, scalePressed = false, deletePressed = false, layerPressed = false, activeCornerEnabled = false;
    /**
     * Compared with the gesture's down time on ACTION_UP; when they are equal, the tap does not
     * change focus, and a tap on the active sticker reports a click instead of unfocusing it.
     */
    long lastTapTime = 0;
    private boolean animateImageChange = true;
    // whether the following tap should be ignored
    boolean suppressTap = false;
    private boolean highlightTopSticker = false;
    private Rect boundsRect = new Rect();
    private Rect bgSelectorPadding = new Rect();
    private RectF bgSelectorRect = new RectF();
    /**
     * Same Float.MIN_VALUE marker as imageAdjustment; updateFrame passes the value to the frame
     * without checking it.
     */
    private float frameAdjustment = Float.MIN_VALUE;
    /**
     * Added to every animator passed to startAnimator so the view redraws on each animation frame.
     */
    private ValueAnimator.AnimatorUpdateListener frameUpdateListener = new ViewRefreshListener(this);
    /**
     * Runs from 0 to 1 and gives the frame cross-fade ratio read by drawCollageFrame.
     */
    private final ValueAnimator frameAnimator = ValueAnimator.ofFloat(0, 1);
    private final DecelerateInterpolator clipInterpolator = new DecelerateInterpolator();
    private final Path clipPath = new Path();
    /**
     * Runs from 0 to 1 and gives the fraction of the full reveal radius used by drawImageReveal.
     */
    private final ValueAnimator imageAnimator = ValueAnimator.ofFloat(0, 1);
    /**
     * Current cell margin and shadow settings; setClipParams copies into this instance and never
     * replaces it, so stickers that were handed it see later updates.
     */
    private ClipParams clipParams = new ClipParams();
    private RectF tmpClipRect = new RectF();
    /**
     * True only when every clip is non-null and rectangular; any other clip makes cell editing
     * unavailable.
     */
    private boolean clipsAvailable = false;
    private boolean editCellsEnabled = true;
    /**
     * Draws the cell handles and finds which handle point a touch hits.
     */
    private StickerHandles clipDrawer = new StickerHandles(getResources());
    private Paint clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * Reused single-element list for drawing the handles of only the focused cell.
     */
    private ArrayList<Clip> tmpClips = new ArrayList<>();
    /**
     * Down time of the gesture that last started a snap-to-finger animation, so one gesture
     * triggers it at most once.
     */
    private long lastClipTapTime = 0;
    RectF savedRect = new RectF();
    private long lastDownTime = 0;
    /**
     * Edges dragged in the current cell-resize gesture; while non-empty, handleStickerTouch keeps
     * taking events that are not ACTION_DOWN.
     */
    ArrayList<EdgeConstraint> touchedClips = new ArrayList<>();
    /**
     * Handle point minus the finger position in clip space, both in unit image units, so the
     * dragged edge keeps its distance to the finger instead of jumping under it.
     */
    PointF dragOffset = new PointF();
    /**
     * Edge whose handle square holds the touch point, passed to the handle drawer for display;
     * cleared when the drag ends.
     */
    EdgeConstraint selectedClip = null;

    public StickersImageView(Context context) {
        super(context);
        // The same animator setup is repeated in all three constructors, so a change must be made
        // in each; both animators run 300 ms, and setCollageFrame later changes frameAnimator's
        // duration.
        frameAnimator.setDuration(300);
        frameAnimator.setInterpolator(new DecelerateInterpolator());
        frameAnimator.addUpdateListener(new ViewInvalidateListener(this));
        frameAnimator.addListener(new ClearStickerAnimListener(this));
        imageAnimator.setDuration(300);
        imageAnimator.setInterpolator(clipInterpolator);
        imageAnimator.addUpdateListener(new ViewInvalidateTicker(this));
        imageAnimator.addListener(new ClearPlaceholderAnimListener(this));
        initView(context);
    }

    public StickersImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameAnimator.setDuration(300);
        frameAnimator.setInterpolator(new DecelerateInterpolator());
        frameAnimator.addUpdateListener(new ViewInvalidateListener(this));
        frameAnimator.addListener(new ClearStickerAnimListener(this));
        imageAnimator.setDuration(300);
        imageAnimator.setInterpolator(clipInterpolator);
        imageAnimator.addUpdateListener(new ViewInvalidateTicker(this));
        imageAnimator.addListener(new ClearPlaceholderAnimListener(this));
        initView(context);
    }

    public StickersImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        frameAnimator.setDuration(300);
        frameAnimator.setInterpolator(new DecelerateInterpolator());
        frameAnimator.addUpdateListener(new ViewInvalidateListener(this));
        frameAnimator.addListener(new ClearStickerAnimListener(this));
        imageAnimator.setDuration(300);
        imageAnimator.setInterpolator(clipInterpolator);
        imageAnimator.addUpdateListener(new ViewInvalidateTicker(this));
        imageAnimator.addListener(new ClearPlaceholderAnimListener(this));
        initView(context);
    }

    /**
     * Resolves one side from a desired size: UNSPECIFIED keeps it, AT_MOST caps it, EXACTLY takes
     * the spec size. Example: desired 800 with AT_MOST 600 gives 600.
     */
    private int measureDimension(int dim, int measureSpec) {
        int result = dim;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(dim, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Transforms a point from touch coordinate space into image coordinate space.
     *
     * @param x             coordinate in touch space
     * @param y             coordinate in touch space
     * @param clipTransform true to map the coordinates using clip space
     * @return the mapped point
     */
    private PointF toImagePoint(float x, float y, boolean clipTransform) {
        // The view matrix is inverted again on every call into the shared scratch matrix rather
        // than read from the cached inverse, and a new point is returned each time.
        float[] xy = new float[]{x, y};
        final Matrix inverse = tmpInverse;
        getViewMatrix(clipTransform).invert(inverse);
        inverse.mapPoints(xy);
        return new PointF(xy[0], xy[1]);
    }

    /**
     * Builds a zero-size rect at the middle of the given side of outerBounds for the Gravity
     * values LEFT (3), RIGHT (5), TOP (48) and BOTTOM (80), then grows it by 0.04 each way.
     * Example: bounds (0, 0, 0.5, 1) with LEFT gives (-0.04, 0.46, 0.04, 0.54). For other
     * gravities dest keeps its old content before the inset.
     */
    public static RectF edgeRectForGravity(RectF outerBounds, int gravity, RectF dest) {
        if (gravity == 3) {
            dest.set(outerBounds.left, outerBounds.centerY(), outerBounds.left, outerBounds.centerY());
        } else if (gravity == 5) {
            dest.set(outerBounds.right, outerBounds.centerY(), outerBounds.right, outerBounds.centerY());
        } else if (gravity == 48) {
            dest.set(outerBounds.centerX(), outerBounds.top, outerBounds.centerX(), outerBounds.top);
        } else if (gravity == 80) {
            dest.set(outerBounds.centerX(), outerBounds.bottom, outerBounds.centerX(), outerBounds.bottom);
        }
        float EDGE_SIZE = 0.04f;
        dest.inset(-EDGE_SIZE, -EDGE_SIZE);
        return dest;
    }

    /**
     * The bounds are unscaled by the aspect factor, rotated, then scaled back, so the rotation
     * happens in a space with equal axis units. The result is the axis-aligned box of the rotated
     * sticker. For aspect = 2 and a 90° rotation of a 0.2×0.1 rect, the box becomes 0.05×0.4.
     */
    private static RectF rotatedBounds(StickerDrawable sticker, Matrix tmp, RectF dest, float aspect) {
        RectF s = sticker.rect;
        tmp.setScale(1, 1 / aspect, s.centerX(), s.centerY());
        tmp.postRotate(sticker.getRotation(), s.centerX(), s.centerY());
        tmp.postScale(1, aspect, s.centerX(), s.centerY());
        tmp.mapRect(dest, s);
        return dest;
    }

    /**
     * Identity is the marker for stale caches, because getViewMatrix and getInverseMatrix rebuild
     * whenever their cache is identity.
     */
    private void resetMatrices() {
        cachedViewMatrix.reset();
        cachedInverse.reset();
    }

    private void setTouchFocusMidpoint(float x1, float y1, float x2, float y2) {
        final PointF mid = midpoint(x1, y1, x2, y2);
        setTouchFocus(mid.x, mid.y);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView(final Context context) {
        // These disable hardware acceleration and its benefits
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.context = context;
        setWillNotCacheDrawing(false);
        // Example: a scaled slop of 24 px becomes 8 px, so drags start after a smaller movement
        // than the platform default.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 3;

        // Each detector gets this view as its listener, so gesture callbacks come back into
        // onGestureBegin, onGestureChange and onGestureEnd.
        this.scaleRotateDetector = new ScaleAndRotateGestureDetector(context, this);
        this.moveDetector = new MoveGestureDetector(context, this);
        this.doubleTapDetector = new GestureDetector(context, new TapGestureListener(this));
        this.tapDetector = new GestureDetector(context, new ViewGestureListener(this));
    }

    /**
     * Draws cell overlays after the stickers, in clip space. Outlines of the cells under the touch
     * point show while an unclipped cell is dragged, and handles of the focused cell show when its
     * clip is fixed.
     */
    private void drawFocusOverlay(Canvas canvas, Matrix viewMatrix) {
        if (isStickersEnabled() && hasClips()) {
            final StickerDrawable focusedSticker = getFocusedSticker();
            // Show the available clips while an unclipped cell is dragged
            if (focusedSticker instanceof CroppedImageDrawable && !focusedSticker.hasClip()) {
                // touchPoint is in view pixels, so it is mapped through the inverse clip matrix
                // before testing the cells.
                final PointF point = toImagePoint(touchPoint.x, touchPoint.y, true);
                for (Clip clip : clips) {
                    if (clip.contains2(point.x, point.y)) {
                        clip.setParams(clipParams);
                        clipPaint.setColor(-2012970243);
                        clipPaint.setStyle(Paint.Style.STROKE);
                        // The outline is as wide as Clip.minMarginPx.
                        clipPaint.setStrokeWidth(Clip.minMarginPx);
                        clip.drawClip(canvas, clipPaint, null, viewMatrix);
                    }
                }
            }

            if (canEditCells()) {
                final StickerDrawable sticker = getFocusedSticker();
                if (sticker != null && sticker.isClipFixed()) {
                    tmpClips.clear();
                    tmpClips.add(sticker.getClip());
                    // The drawer is loaded with just the focused cell so that only its handles are
                    // drawn.
                    clipDrawer.updateHandles(tmpClips);
                    clipDrawer.draw(canvas, viewMatrix, selectedClip, clipParams);
                }
                // Updating handles to be reused
                clipDrawer.updateHandles(clips);
            }
        }
    }

    /**
     * Shrinks the area by a margin of outerMargin times a quarter of its shorter side and appends
     * a centered fit into the smaller rect; a margin of zero or less changes nothing. Example: an
     * 800x600 area with margin 0.5 loses 75 px per side, giving 650x450, and scales by 0.75 about
     * the centre.
     */
    public static void applyClipParams(ClipParams params, RectF maxRect, Matrix out, Matrix tmp, RectF rect) {
        if (!(params.getOuterMargin() <= 0)) {
            rect.set(maxRect);
            final float margin = params.getOuterMargin() * Math.min(maxRect.width(), maxRect.height()) / 4.0f;
            rect.inset(margin, margin);
            tmp.setRectToRect(maxRect, rect, Matrix.ScaleToFit.CENTER);
            out.postConcat(tmp);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void postCompat(Runnable r) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postOnAnimation(r);
        } else {
            postDelayed(r, 16);
        }
    }

    /**
     * Rotations that are not a multiple of 180 degrees use the axis-aligned box of the rotated
     * sticker; others use the plain rect. The bounds argument is overwritten as scratch.
     */
    private static boolean intersectsRotated(RectF self, StickerDrawable sticker, Matrix tmp, RectF bounds, float aspect) {
        final RectF other = sticker.rect;
        final boolean rotated = sticker.getRotation() % 180 != 0;
        return rotated ?
                RectF.intersects(rotatedBounds(sticker, tmp, bounds, aspect), self) :
                RectF.intersects(other, self);
    }

    /**
     * Both points are mapped into image space and subtracted, so the delta is in unit image units
     * whatever the zoom. Example: at 1000 px per unit, a 50 px finger move gives 0.05.
     */
    private PointF getTouchDelta(float x, float y, boolean clipTransform) {
        PointF startPoint = toImagePoint(touchPoint.x, touchPoint.y, clipTransform);
        PointF point = toImagePoint(x, y, clipTransform);
        return new PointF(point.x - startPoint.x, point.y - startPoint.y);
    }

    /**
     * Animates userMatrix towards a pure scale plus translation over 400 ms with a value running
     * from 1 to 0; from and current both start as copies of the present userMatrix values. The
     * animator is not stored in transformAnimator, so cancelAnimation and endAnimation do not stop
     * it.
     */
    private void animateMatrixTo(float scale, float offsetX, float offsetY) {
        final float[] toM = new float[]{scale, 0, offsetX, 0, scale, offsetY, 0, 0, 1};
        final float[] current = new float[9];
        final float[] from = new float[9];
        userMatrix.getValues(current);
        userMatrix.getValues(from);
        final ValueAnimator va = ValueAnimator.ofFloat(1, 0);
        va.setDuration(400);
        va.addUpdateListener(new MatrixAnimUpdateListener(this, from, toM, current));
        va.start();
    }

    private void updateTouchMidpoint(float x1, float y1, float x2, float y2) {
        final PointF mid = midpoint(x1, y1, x2, y2);
        updateTouchPoint(mid.x, mid.y);
    }

    /**
     * While the cross-fade runs, the old frame is drawn at alpha (1 - ratio) * 255 under the new
     * one at ratio * 255. Example: ratio 0.25 gives 191 and 63.
     */
    private void drawCollageFrame(Canvas canvas) {
        if (collageFrame != null) {
            if (frameAnimator.isStarted() && previousCollageFrame != null) {
                float ratio = (Float) frameAnimator.getAnimatedValue();
                previousCollageFrame.setAlpha((int) ((1 - ratio) * 255));
                previousCollageFrame.drawFrame(canvas, visibleRect);
                collageFrame.setAlpha((int) (ratio * 255));
                collageFrame.drawFrame(canvas, visibleRect);
            } else {
                collageFrame.drawFrame(canvas, visibleRect);
            }
        }
    }

    private boolean hasClips() {
        return clips != null && !clips.isEmpty();
    }

    /**
     * Handles dragging the edges between cells when cell editing is possible. A gesture enters on
     * ACTION_DOWN, and later events keep coming here while touchedClips is non-empty. Returns true
     * when the event was used, so onTouchEvent skips its other gesture handling.
     */
    public boolean handleStickerTouch(MotionEvent ev) {
        boolean handled;
        if (canEditCells() && (ev.getActionMasked() == MotionEvent.ACTION_DOWN || !touchedClips.isEmpty())) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Don't resize if we are already sticking something.
                if (focusedSticker != null && !(focusedSticker instanceof CroppedImageDrawable)) {
                    return false;
                }
                final StickerDrawable touchedSticker = findStickerAt(ev.getX(), ev.getY());
                if (touchedSticker != null && !(touchedSticker instanceof CroppedImageDrawable)) {
                    // Don't resize if we touch on any sticker other than a cell.
                    return false;
                }
            }

            // Tolerance in unit image units shared with exceedsByTolerance and edgeRectForGravity.
            final float EDGE_SIZE = 0.04f;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // Touched handle point in clip space, or null when no handle is near the
                    // touch.
                    final float[] touch = clipDrawer.findTouchedPoint(ev, getViewMatrix(true), clipParams);
                    // No clips found.
                    if (touch == null) {
                        handled = false;
                        break;
                    }
                    // Window of 0.04 on each side of the touch point; a clip edge inside it counts
                    // as lying on the touched separator. Example: touch x 0.5 gives 0.46 to 0.54.
                    final float left = touch[0] - EDGE_SIZE;
                    final float right = touch[0] + EDGE_SIZE;
                    final float top = touch[1] - EDGE_SIZE;
                    final float bottom = touch[1] + EDGE_SIZE;
                    // Starts as a point and grows along the separator to cover every clip edge
                    // that joins it.
                    RectF touchRect = new RectF(touch[0], touch[1], touch[0], touch[1]);
                    // Separator axis: 8 for left/right edges, 128 for top/bottom edges, 0 while not chosen
                    int axis = 0;
                    // Grow the touched rectangle along the separator over all adjacent clips.
                    for (int idx = 0; idx < clips.size(); idx++) {
                        // Edges on the image border (left 0, right 1, top 0, bottom 1) are never
                        // matched, since they cannot move.
                        final RectF other = clips.get(idx).getBounds();
                        int gravity;
                        matched:
                        {
                            // A left edge matches when it is inside the x window, the axis is not
                            // already horizontal, and the clip overlaps touchRect vertically by
                            // more than 0.04 at both ends. Example: touchRect at y 0.3 and a clip
                            // from y 0 to 0.5 overlap by 0.3 and 0.2, so it matches.
                            if (other.left != 0 && other.left > left && other.left < right && axis != 128) {
                                gravity = Gravity.LEFT;
                                if (exceedsByTolerance(touchRect.bottom, other.top) && exceedsByTolerance(other.bottom, touchRect.top)) {
                                    break matched;
                                }
                            }
                            if (other.right != 1 && other.right > left && other.right < right && axis != 128) {
                                gravity = Gravity.RIGHT;
                                if (exceedsByTolerance(touchRect.bottom, other.top) && exceedsByTolerance(other.bottom, touchRect.top)) {
                                    break matched;
                                }
                            }
                            if (other.top != 0 && other.top > top && other.top < bottom && axis != 8) {
                                gravity = Gravity.TOP;
                                if (exceedsByTolerance(touchRect.right, other.left) && exceedsByTolerance(other.right, touchRect.left)) {
                                    break matched;
                                }
                            }
                            // The bottom-edge test is written inverted: any failed condition skips
                            // to the next clip.
                            if (other.bottom == 1 || !(other.bottom > top) || !(other.bottom < bottom) || axis == 8) {
                                continue;
                            }
                            gravity = Gravity.BOTTOM;
                            if (!exceedsByTolerance(touchRect.right, other.left) || !exceedsByTolerance(other.right, touchRect.left)) {
                                continue;
                            }
                        }
                        // The first match fixes the separator axis, and later tests only look at
                        // edges along that axis.
                        if (axis == 0) {
                            axis = gravity != Gravity.LEFT && gravity != Gravity.RIGHT ? 128 : 8;
                        }
                        // When a match reaches beyond touchRect, the rect grows and idx = -1
                        // restarts the scan, so clips rejected before are tested against the
                        // longer rect. Example: left cell (0, 0, 0.5, 1) and right cells split at
                        // y 0.5, touch at (0.5, 0.3): the left cell grows the rect to y 0..1, and
                        // the restart then matches both right cells.
                        if (axis == 8) {
                            if (other.top < touchRect.top || other.bottom > touchRect.bottom) {
                                touchRect.top = Math.min(touchRect.top, other.top);
                                touchRect.bottom = Math.max(touchRect.bottom, other.bottom);
                                idx = -1;
                            }
                        } else if (other.left < touchRect.left || other.right > touchRect.right) {
                            touchRect.left = Math.min(touchRect.left, other.left);
                            touchRect.right = Math.max(touchRect.right, other.right);
                            idx = -1;
                        }
                    }
                    // A second pass applies the same tests against the final touchRect and axis,
                    // and records an edge constraint for each matched clip.
                    for (final Clip item : clips) {
                        final RectF other = item.getBounds();
                        int gravity;
                        matched:
                        {
                            if (other.left != 0 && other.left > left && other.left < right && axis != 128) {
                                gravity = Gravity.LEFT;
                                if (exceedsByTolerance(touchRect.bottom, other.top) && exceedsByTolerance(other.bottom, touchRect.top)) {
                                    break matched;
                                }
                            }
                            if (other.right != 1 && other.right > left && other.right < right && axis != 128) {
                                gravity = Gravity.RIGHT;
                                if (exceedsByTolerance(touchRect.bottom, other.top) && exceedsByTolerance(other.bottom, touchRect.top)) {
                                    break matched;
                                }
                            }
                            if (other.top != 0 && other.top > top && other.top < bottom && axis != 8) {
                                gravity = Gravity.TOP;
                                if (exceedsByTolerance(touchRect.right, other.left) && exceedsByTolerance(other.right, touchRect.left)) {
                                    break matched;
                                }
                            }
                            if (other.bottom == 1 || !(other.bottom > top) || !(other.bottom < bottom) || axis == 8) {
                                continue;
                            }
                            gravity = Gravity.BOTTOM;
                            if (!exceedsByTolerance(touchRect.right, other.left) || !exceedsByTolerance(other.right, touchRect.left)) {
                                continue;
                            }
                        }
                        if (axis == 0) {
                            axis = gravity != Gravity.LEFT && gravity != Gravity.RIGHT ? 128 : 8;
                        }

                        // Collect the image stickers whose clip is this clip.
                        Iterator<StickerDrawable> it = getStickers().descendingIterator();
                        while (it.hasNext()) {
                            final StickerDrawable sticker = it.next();
                            if (sticker instanceof ImageStickerDrawable && sticker.isClipFixed()
                                    && AppUtils.rectEquals(sticker.getClip().getBounds(), other)) {
                                final EdgeConstraint edge = new EdgeConstraint(sticker, other, gravity);
                                touchedClips.add(edge);
                                // The edge whose handle square, 0.08 on a side, contains the touch
                                // point becomes the selected one.
                                if (edgeRectForGravity(edge.bounds, edge.gravity, tmpRect).contains(touch[0], touch[1])) {
                                    selectedClip = edge;
                                }
                            }
                        }
                    }

                    // Positions are not absolute but relative to the image.
                    dragOffset.set(touch[0], touch[1]);
                    // Example: a handle at x 0.5 and a finger that maps to 0.49 give an offset of
                    // 0.01, which ACTION_MOVE adds back to the finger position.
                    touch[0] = ev.getX();
                    touch[1] = ev.getY();
                    getInverseMatrix(true).mapPoints(touch);
                    dragOffset.offset(-touch[0], -touch[1]);

                    invalidate();
                    // Only a touch that found at least one edge starts a drag; otherwise the event
                    // goes on to the normal gestures.
                    handled = !touchedClips.isEmpty();
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // Snap the moved edges to nearby edges of other clips
                    for (EdgeConstraint edge : touchedClips) {
                        // 8 marks a vertical separator (left or right edges) and 128 a horizontal
                        // one, as in the ACTION_DOWN scan.
                        final int axis = edge.gravity == Gravity.LEFT || edge.gravity == Gravity.RIGHT ? 8 : 128;
                        final float value = edge.getEdgeValue();
                        // Snap window of 0.04 around the edge's current value; border values 0 and
                        // 1 and the edge's own value are skipped. Example: an edge left at 0.48
                        // snaps to another clip's left edge at 0.5.
                        final float min = value - EDGE_SIZE;
                        final float max = value + EDGE_SIZE;
                        for (Clip clip : clips) {
                            final RectF other = clip.getBounds();
                            float newValue;
                            found:
                            {
                                if (axis == 8) {
                                    newValue = other.left;
                                    if (newValue != 0 && newValue != value && other.left > min && other.left < max) {
                                        break found;
                                    }
                                    newValue = other.right;
                                    if (newValue != 1 && newValue != value && other.right > min && other.right < max) {
                                        break found;
                                    }
                                }
                                // A vertical edge with no match reaches this test and moves on to
                                // the next clip.
                                if (axis != 128) {
                                    continue;
                                }
                                newValue = other.top;
                                if (newValue == 0 || newValue == value || !(other.top > min) || !(other.top < max)) {
                                    newValue = other.bottom;
                                    if (newValue == 1 || newValue == value || !(other.bottom > min) || !(other.bottom < max)) {
                                        continue;
                                    }
                                }
                            }
                            // setEdge runs for every clip with a nearby edge, so when several are
                            // in range the last one in list order wins.
                            edge.setEdge(newValue, newValue);
                        }
                    }
                    // Emptying the list ends the drag, so later events fail the entry test until
                    // the next ACTION_DOWN.
                    touchedClips.clear();
                    selectedClip = null;
                    invalidate();
                    handled = true;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    final float[] point = new float[]{ev.getX(), ev.getY()};
                    getInverseMatrix(true).mapPoints(point);
                    float dx = point[0] + dragOffset.x;
                    float dy = point[1] + dragOffset.y;

                    // Every constraint clamps the shared target in turn before any edge moves, so
                    // the final value satisfies all of them.
                    for (EdgeConstraint edge : touchedClips) {
                        // Constraint the dx, dy.
                        dx = edge.clampX(dx);
                        dy = edge.clampY(dy);
                    }
                    // All edges get the same target, so the cells on both sides of the separator
                    // stay aligned.
                    for (EdgeConstraint edge : touchedClips) {
                        edge.setEdge(dx, dy);
                    }

                    invalidate();
                    handled = true;
                    break;
                }
                // Other actions, such as a second pointer, are not consumed and go on to the
                // normal gesture handling.
                default:
                    handled = false;
                    break;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Runs on ACTION_UP while an unclipped cell is focused. With one finger over a cell, the
     * dragged cell animates into a copy of the first cell under the finger, and a different cell
     * under the finger takes the dragged cell's clip, its default clip, or its rect. Otherwise the
     * cell animates back to its default clip. Returns the animator to start, or null.
     */
    private ValueAnimator snapToClip(final MotionEvent event) {
        if (hasClips()) {
            final StickerDrawable focusedSticker = getFocusedSticker();
            if (focusedSticker instanceof CroppedImageDrawable && !focusedSticker.hasClip()) {
                if (singleTouch) {
                    final float[] touch = new float[]{event.getX(), event.getY()};
                    // The finger is mapped into clip space because cell bounds are stored in unit
                    // image coordinates.
                    getInverseMatrix(true).mapPoints(touch);
                    Clip closest = null;
                    for (Clip clip : clips) {
                        if (clip.contains2(touch[0], touch[1])) {
                            closest = clip;
                            break;
                        }
                    }
                    if (closest != null) {
                        StickerDrawable s = findFocusableStickerAt(event.getX(), event.getY());
                        if (s == focusedSticker && focusedSticker.hasClip()) {
                            return null;
                        }
                        if (s instanceof CroppedImageDrawable && s != focusedSticker) {
                            if (focusedSticker.hasClip()) {
                                s.setClipAndFit(focusedSticker.getClip());
                            } else if (focusedSticker.getDefaultClip() != null) {
                                s.setClipAndFit(focusedSticker.getDefaultClip());
                            } else {
                                s.setClip((Clip) null);
                                s.setRectIfChanged(focusedSticker.getRect());
                            }
                        }
                        final ValueAnimator anim = focusedSticker.animateClip(closest.copy());
                        invalidate();
                        return anim;
                    }
                }
                // Return the sticker to its default clip.
                if (!focusedSticker.hasClip()) {
                    Clip clip = focusedSticker.getDefaultClip();
                    if (clip != null) {
                        final ValueAnimator anim = focusedSticker.animateClip(clip);
                        invalidate();
                        return anim;
                    }
                }
            }
        }
        return null;
    }

    private PointF midpoint(float x1, float y1, float x2, float y2) {
        return new PointF((x1 + x2) / 2.0f, (y1 + y2) / 2.0f);
    }

    /**
     * Called with the view and base matrices already on the canvas, so the circle is in drawable
     * pixels. The radius grows from 0 to the distance from the bounds origin to their centre.
     * Example: bounds 600x800 give a full radius of 500, and 250 halfway through.
     */
    private void drawImageReveal(Canvas canvas) {
        if (imageAnimator.isStarted() && previousDrawable != null) {
            previousDrawable.draw(canvas);
            canvas.save();
            clipPath.reset();
            Rect b = imageDrawable.getBounds();
            float r = (float) Math.sqrt(b.centerX() * b.centerX() + b.centerY() * b.centerY());
            r = (Float) imageAnimator.getAnimatedValue() * r;
            clipPath.addCircle(b.centerX(), b.centerY(), r, Path.Direction.CW);
            AppUtils.clipPath(canvas, clipPath);
            imageDrawable.draw(canvas);
            canvas.restore();
        } else {
            imageDrawable.draw(canvas);
        }
    }

    /**
     * false returns viewMatrix itself; true returns the clip-space matrix, rebuilt from viewMatrix
     * and the outer margin whenever the cache is identity.
     */
    Matrix getViewMatrix(boolean clipTransform) {
        Matrix m;
        if (!clipTransform) {
            m = this.viewMatrix;
        } else {
            if (cachedViewMatrix.isIdentity()) {
                cachedViewMatrix.set(viewMatrix);
                applyClipParams(clipParams, visibleRect, cachedViewMatrix, tmpInverse, tmpRect);
            }
            m = cachedViewMatrix;
        }
        return m;
    }

    /**
     * The clip-space inverse is computed from getViewMatrix(true) on first use after a reset.
     */
    private Matrix getInverseMatrix(boolean clipTransform) {
        Matrix m;
        if (!clipTransform) {
            m = inverseViewMatrix;
        } else {
            if (cachedInverse.isIdentity()) {
                getViewMatrix(clipTransform).invert(cachedInverse);
            }
            m = cachedInverse;
        }
        return m;
    }

    /**
     * Clamps the zoom factor (the mapped radius of 1) into [minScale, maxScale] by scaling about
     * (x, y). It then pans so the mapped image centre lies in a window centred on offsetFactor
     * with half-size 0.5 * (zoom - fitScale), which is empty below fitScale. Example: zoom 2 with
     * fitScale (1, 1) allows centre x from 0 to 1, so a centre at 1.3 shifts by -0.3 and the image
     * keeps covering the fitted area.
     */
    private void setFocusPoint(float x, float y) {
        if (supportZoom) {
            final float[] scale = new float[1];
            float r = userMatrix.mapRadius(1);
            if (r < minScale || (!supportZoom && r != minScale)) {
                scale[0] = minScale / r;
                userMatrix.postScale(scale[0], scale[0], x, y);
                r = minScale;
            } else if (r > maxScale) {
                scale[0] = maxScale / r;
                userMatrix.postScale(scale[0], scale[0], x, y);
                r = maxScale;
            }
            float hs = r < fitScale.x ? 0 : 0.5f * (r - fitScale.x);
            float vs = r < fitScale.y ? 0 : 0.5f * (r - fitScale.y);
            RectF rect = new RectF(offsetFactor.x - hs, offsetFactor.y - vs,
                    offsetFactor.x + hs, offsetFactor.y + vs);
            float dx, dy;
            float[] xy = new float[]{0.5f, 0.5f};
            userMatrix.mapPoints(xy);
            dx = xy[0] < rect.left ?
                    rect.left - xy[0] : xy[0] > rect.right ?
                    rect.right - xy[0] : 0;
            dy = xy[1] < rect.top ?
                    rect.top - xy[1] : xy[1] > rect.bottom ?
                    rect.bottom - xy[1] : 0;
            if (dx != 0 || dy != 0) {
                userMatrix.postTranslate(dx, dy);
            }

            // userMatrix works in unit image space first, then baseTransform maps the result to
            // view pixels.
            viewMatrix.setConcat(baseTransform, userMatrix);
        } else {
            viewMatrix.set(baseTransform);
        }

        viewMatrix.invert(inverseViewMatrix);
        // visibleRect becomes the pixel rect of the whole image after zoom and pan; onDraw clips
        // stickers and places the frame with it.
        viewMatrix.mapRect(visibleRect, UNIT_RECT);
        onViewMatrixChanged();
    }

    final void onViewMatrixChanged() {
        resetMatrices();
        // A fixed image-space radius is mapped through the current zoom so the move detector's
        // touch radius grows as the image is zoomed in.
        moveDetector.setTouchRadius(viewMatrix.mapRadius(0.02828427f));
    }

    final boolean canDragOnLongPress() {
        return stickersEnabled;
    }

    /**
     * Resets both the slop anchor and the moving delta origin to the same point.
     */
    private void setTouchFocus(float x, float y) {
        touchPoint.x = lastTouchPoint.x = x;
        touchPoint.y = lastTouchPoint.y = y;
    }

    /**
     * Pixel width of the mapped unit rect over the padded view width. Example: 1600 px over 800 px
     * gives 2.
     */
    private float getBackgroundZoom() {
        final float[] scaleRect = new float[]{0, 0, 1, 1};
        getViewMatrix(false).mapPoints(scaleRect);
        return (scaleRect[2] - scaleRect[0]) / viewSize.x;
    }

    private void updateTouchPoint(float x, float y) {
        touchPoint.x = x;
        touchPoint.y = y;
    }

    private PointF offsetFromTouch(float x, float y) {
        float dx = x - lastTouchPoint.x;
        float dy = y - lastTouchPoint.y;
        return new PointF(dx, dy);
    }

    /**
     * Euclidean distance in pixels from the gesture anchor, compared with touchSlop.
     */
    private float distanceFromTouch(float x, float y) {
        final PointF offs = offsetFromTouch(x, y);
        return (float) Math.sqrt(Math.pow(Math.abs(offs.y), 2) + Math.pow(Math.abs(offs.x), 2));
    }

    /**
     * True when f exceeds f2 by more than the 0.04 tolerance, for example
     * exceedsByTolerance(0.5, 0.45) is true and exceedsByTolerance(0.5, 0.47) is false.
     */
    static boolean exceedsByTolerance(float f, float f2) {
        return f - f2 > 0.04f;
    }

    /**
     * The scroll range is the part of the zoomed image wider or taller than the view, and the
     * start is how far it is already scrolled. A fling starts only if the velocity points towards
     * remaining range. Example: a 2000 px image in a 1000 px view with left -300 gives range 1000
     * and start 300, so velocity -500 flings. Velocities are negated for the runnable.
     */
    final boolean startFling(float velX, float velY) {
        boolean ret = false;
        cancelFling();
        RectF contentRect = new RectF();
        getViewMatrix(false).mapRect(contentRect, UNIT_RECT);
        int overX = (int) (contentRect.width() - viewSize.x);
        int startX;
        if (overX > 0) {
            startX = (int) -contentRect.left;
        } else {
            overX = 0;
            startX = 0;
        }
        int overY = (int) (contentRect.height() - viewSize.y);
        int startY;
        if (overY > 0) {
            startY = (int) -contentRect.top;
        } else {
            overY = 0;
            startY = 0;
        }
        if ((velX < 0 ? startX < overX : startX > 0) || (velY < 0 ? startY < overY : startY > 0)) {
            flinger = new FlingRunnable(this, context, startX, startY, overX, overY, (int) -velX, (int) -velY);
            postCompat(flinger);
            ret = true;
        }
        return ret;
    }

    private boolean hasEditableClips() {
        return hasClips() && clipsAvailable;
    }

    /**
     * Cell editing needs cells, all of them rectangular, and editing switched on.
     */
    private boolean canEditCells() {
        return hasEditableClips() && editCellsEnabled;
    }

    private void loadImage() {
        if (imageLoader != null && imageUri != null) {
            // The loader receives a target bound to this view; nothing is drawn until
            // setImageBitmap or setImageDrawable is called.
            imageLoader.onStickerLoaded(imageUri, null, new ViewBitmapTarget(this));
        }
    }

    /**
     * The old frame is kept for the cross-fade, which runs only when there was one and
     * image-change animation is on. It takes 300 ms when the new frame is null or loaded and 600
     * ms otherwise.
     */
    private void setCollageFrame(FrameRenderer frame) {
        previousCollageFrame = this.collageFrame;
        this.collageFrame = frame;
        updateFrame();
        if (previousCollageFrame != null && animateImageChange) {
            boolean quick = this.collageFrame == null || this.collageFrame.isLoaded();
            frameAnimator.setDuration(quick ? 300 : 600);
            frameAnimator.start();
        }
    }

    /**
     * Returns early for the same bitmap instance; a new wrapper would count as a change and
     * restart layout and the reveal animation.
     */
    final void setImageBitmap(Bitmap bitmap) {
        if ((imageDrawable instanceof BitmapDrawable) &&
                ((BitmapDrawable) imageDrawable).getBitmap() == bitmap) return;
        final Resources resources = getContext().getResources();
        setImageDrawable(new BitmapDrawable(resources, bitmap));
    }

    /**
     * Rebuilds the fitting transforms from the padded view size and the image size, then clamps
     * the current zoom again and calls resetChanges on each sticker. Example: a 1000x500 area with
     * a 400x400 image fits to 500x500 at x 250..750, giving padding (250, 0, 250, 0) and fitScale
     * (2, 1).
     */
    private void updateLayout() {
        if (!laidOut) {
            return;
        }

        // The reset comes before the size check, so an empty padded area leaves baseTransform at
        // identity and does not recompute viewMatrix.
        baseTransform.reset();

        int w = getWidth();
        int h = getHeight();
        RectF bounds = new RectF(getPaddingLeft(), getPaddingTop(),
                w - getPaddingRight(), h - getPaddingBottom());

        int bw = (int) bounds.width(), bh = (int) bounds.height();

        if (bw > 0 && bh > 0) {
            viewSize.set((int) bounds.width(), (int) bounds.height());
            offsetFactor.set(bw * 0.5f / w, bh * 0.5f / h);
            if (imageDrawable != null) {
                if (imageWidth > 0 && imageHeight > 0) {
                    bw = imageWidth;
                    bh = imageHeight;
                }
                imageDrawable.setBounds(0, 0, bw, bh);
                RectF bb = new RectF(0, 0, bw, bh);
                // baseMatrix maps drawable pixels into the unit rect; onDraw applies it after the
                // view matrix to draw the image.
                baseMatrix.setRectToRect(bb, UNIT_RECT, Matrix.ScaleToFit.FILL);
                // This first fit only finds the centered image rect in pixels; baseTransform is
                // replaced below once padding and fitScale are taken from it.
                baseTransform.setRectToRect(bb, bounds, Matrix.ScaleToFit.CENTER);
                baseTransform.mapRect(bb);

                imagePadding.set(bb.left, bb.top,
                        bounds.width() - bb.right, bounds.height() - bb.bottom);
                if (paddingListener != null) paddingListener.onBoundsChanged(this, imagePadding);

                fitScale.set(bounds.width() / bb.width(),
                        bounds.height() / bb.height());
                // From here baseTransform maps the unit rect straight onto the fitted image rect.
                baseTransform.setRectToRect(UNIT_RECT, bb, Matrix.ScaleToFit.FILL);
            } else {
                fitScale.set(1, 1);
                baseTransform.setRectToRect(UNIT_RECT, bounds, Matrix.ScaleToFit.FILL);
            }

            zoomToCenter();

            Iterator<StickerDrawable> it = getStickers().descendingIterator();
            while (it.hasNext()) {
                it.next().resetChanges();
            }
        }
    }

    private void zoomToCenter() {
        // Applies the zoom and pan clamping with the image centre as the scale focus.
        setFocusPoint(0.5f, 0.5f);
    }

    final void notifyZoom() {
        if (zoomListener != null) {
            userMatrix.getValues(matrixValues);
            // Reports the MSCALE_X entry of userMatrix, which is the zoom factor while that matrix
            // holds only scale and translation.
            zoomListener.onProgress(matrixValues[0]);
        }
    }

    /**
     * Marks no touch as active by setting both touch points to (-1, -1), which hasTouchPoint and
     * sticker locking read; the delete and layer flags are left as they are.
     */
    private void resetTouchState() {
        singleTouch = true;
        scalePressed = false;
        setTouchFocus(-1, -1);
        invalidate();
    }

    private boolean hasTouchPoint() {
        // A negative coordinate is read as no active touch.
        return touchPoint.x >= 0 && touchPoint.y >= 0;
    }

    private boolean cancelFling() {
        boolean ret;
        if (flinger != null) {
            flinger.cancel();
            flinger = null;
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    public float getFrameAdjustedScale(float scale) {
        return frameAdjustment != Float.MIN_VALUE ? frameAdjustment : scale;
    }

    /**
     * Copies into the caller's object so the internal parameters are not exposed.
     */
    public ClipParams copyClipParams(ClipParams params) {
        params.copyFrom(clipParams);
        return params;
    }

    /**
     * A null animator is ignored. The previously tracked animator is not stopped here, so the
     * ACTION_UP handling calls cancelAnimation before starting a new one.
     */
    public void startAnimator(ValueAnimator va) {
        if (va != null) {
            va.addUpdateListener(frameUpdateListener);
            va.start();
            transformAnimator = va;
        }
    }

    /**
     * Draws only the stickers' shadows, and only when shadowPositive is not zero. On
     * hardware-accelerated canvases the shadows go into an ALPHA_8 layer first, then onto the
     * canvas with a black paint, which colours the alpha-only bitmap.
     */
    public void drawStickers(Canvas canvas) {
        if (clipParams.getShadowPositive() != 0.0f) {
            final boolean offscreenShadowPass =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && canvas.isHardwareAccelerated();
            // An overscan of 1 keeps the layer the same size as the canvas, so the scale below is
            // 1.
            final float overscan = 1;
            Canvas shadowCanvas;
            if (offscreenShadowPass) {
                int w = (int) (canvas.getWidth() / overscan);
                int h = (int) (canvas.getHeight() / overscan);
                // Create a shadow layer of the canvas size
                if (layerBitmap != null && !layerBitmap.isRecycled()) {
                    if (layerBitmap.getWidth() == w && layerBitmap.getHeight() == h) {
                        // A layer of the right size is cleared to transparent and reused rather
                        // than allocated again each frame.
                        layerBitmap.eraseColor(Color.TRANSPARENT);
                    } else {
                        layerBitmap.recycle();
                        layerBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
                    }
                } else {
                    layerBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
                }
                shadowCanvas = new Canvas(layerBitmap);
                shadowCanvas.scale((float) layerBitmap.getWidth() / canvas.getWidth(),
                        (float) layerBitmap.getHeight() / canvas.getHeight());
            } else {
                shadowCanvas = canvas;
            }
            Iterator<StickerDrawable> it = stickers.descendingIterator();
            while (it.hasNext()) {
                StickerDrawable sticker = it.next();
                sticker.setClipParams(clipParams);
                int save;
                // A sticker's temporary matrix applies only to its own drawing, so the canvas
                // state is saved before it and restored after.
                if (sticker.getTempMatrix() != null) {
                    save = shadowCanvas.save();
                    shadowCanvas.concat(sticker.getTempMatrix());
                } else {
                    save = 0;
                }
                sticker.drawShadow(shadowCanvas, getViewMatrix(true), offscreenShadowPass);
                if (sticker.getTempMatrix() != null) {
                    shadowCanvas.restoreToCount(save);
                }
            }
            // Draw the shadow layer
            if (offscreenShadowPass && layerBitmap != null && !layerBitmap.isRecycled()) {
                if (backgroundPaint == null) {
                    backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
                    backgroundPaint.setColor(Color.BLACK);
                }
                tmpRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
                canvas.drawBitmap(layerBitmap, null, tmpRect, backgroundPaint);
            }
        }
    }

    /**
     * Writes the image URI, deep copies of the clips, a copy of the clip parameters, both
     * adjustments, the frame name and each sticker's bundle. Saving changes live stickers: a
     * Transformed sticker becomes Focused, and an unclipped sticker with a default clip is fitted
     * into it.
     */
    public void saveState(Bundle b) {
        // Starts the focused sticker's snap rotation when no animator is tracked; the
        // cancelAnimation call just below then stops whichever tracked animator is running.
        if (transformAnimator == null && focusedSticker != null) {
            ValueAnimator rotationAnim = focusedSticker.animateRotationToSnap();
            if (rotationAnim != null) {
                startAnimator(rotationAnim);
            }
        }

        cancelAnimation();

        b.putParcelable("image_uri", imageUri);
        if (clips != null && !clips.isEmpty()) {
            ArrayList<Clip> copies = new ArrayList<>(clips.size());
            for (Clip clip : clips) {
                copies.add(clip.copy());
            }
            b.putParcelableArrayList("clips", copies);
        }
        b.putParcelable("clip_params", new ClipParams(clipParams));
        b.putFloat("image_adjust", imageAdjustment);
        b.putFloat("collage_frame_adjust", frameAdjustment);
        if (frameName != null) {
            b.putString("collage_frame", frameName);
        }
        int size = stickers.size();
        if (size > 0) {
            if (focusedSticker != null && StickerState.Transformed.equals(focusedSticker.getStickerState())) {
                focusedSticker.setStickerState(StickerState.Focused);
            }
            ArrayList<Bundle> states = new ArrayList<>(size);
            Iterator<StickerDrawable> it = stickers.descendingIterator();
            while (it.hasNext()) {
                StickerDrawable sticker = it.next();
                if (hasClips() && !sticker.hasClip() && sticker.getDefaultClip() != null) {
                    sticker.setClipAndFit(sticker.getDefaultClip());
                }
                states.add(sticker.saveState());
            }
            b.putParcelableArrayList("stickers", states);
        }
    }

    /**
     * Double-tap zoom: resets when zoomed, otherwise animates to 2.5x, keeping the tapped point
     * still. Example: x 400 in a 1000 px view gives a translation of -2.5 * 0.4 * 0.6 = -0.6. The
     * centre then maps to 0.65, inside the window -0.25..1.25, so no extra shift is added.
     */
    public void zoomAtEvent(MotionEvent e) {
        if (isSupportZoom()) {
            if (isZoomed()) {
                resetZoom();
            } else if (e != null && getWidth() > 0 && getHeight() > 0) {
                float factor = 2.5f;
                float h = -factor * e.getX() * (1 - 1 / factor) / getWidth();
                float v = -factor * e.getY() * (1 - 1 / factor) / getHeight();

                float hs = factor < fitScale.x ? 0 : (factor - fitScale.x) * 0.5f;
                float vs = factor < fitScale.y ? 0 : (factor - fitScale.y) * 0.5f;

                RectF rect = new RectF(offsetFactor.x - hs, offsetFactor.y - vs,
                        offsetFactor.x + hs, offsetFactor.y + vs);

                float dx, dy;
                float[] xy = new float[]{0.5f * factor + h, 0.5f * factor + v};

                dx = xy[0] < rect.left ?
                        rect.left - xy[0] : xy[0] > rect.right ?
                        rect.right - xy[0] : 0;
                dy = xy[1] < rect.top ?
                        rect.top - xy[1] : xy[1] > rect.bottom ?
                        rect.bottom - xy[1] : 0;

                animateMatrixTo(factor, dx + h, dy + v);
            }
        }
    }

    /**
     * Null bundles are skipped; each sticker is created with the current image loader and added
     * through addSticker.
     */
    public void addStickersFromBundles(Collection<? extends Bundle> stateBundles) {
        for (Bundle bundle : stateBundles) {
            if (bundle != null) {
                addSticker(StickerDrawable.createFromBundle(context, bundle, imageLoader));
            }
        }
    }

    /**
     * preTranslate applies the delta before the zoom, matching the image-space deltas from
     * getTouchDelta; zoomToCenter then clamps the pan again.
     */
    protected boolean onTranslate(float dx, float dy) {
        userMatrix.preTranslate(dx, dy);
        zoomToCenter();
        return true;
    }

    /**
     * Scales userMatrix about the focus, clamps the result about the same point, then reports the
     * new zoom.
     */
    protected boolean onScale(float factor, float focusX, float focusY) {
        userMatrix.postScale(factor, factor, focusX, focusY);
        setFocusPoint(focusX, focusY);
        notifyZoom();
        return true;
    }

    /**
     * For a clipped cell among two or more cells, with one finger, the cell centre can animate to
     * the finger once per gesture. This happens on ACTION_DOWN, or after 400 ms once the finger
     * has left both the sticker and its clip inset by 0.05. The move itself is then passed to the
     * sticker.
     */
    protected boolean onStickerMove(float dx, float dy, MotionEvent event, Matrix transform) {
        boolean ret = false;
        final StickerDrawable sticker = focusedSticker;
        if (sticker != null && event != null) {
            final float downDuration = event.getEventTime() - event.getDownTime();
            if (hasClips() && clips.size() > 1 && sticker.hasClip()
                    && event.getDownTime() != lastClipTapTime && singleTouch
                    && (event.getActionMasked() == MotionEvent.ACTION_DOWN || downDuration > 400.0f)) {
                boolean timeToSnap = false;
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    timeToSnap = true;
                } else if (!sticker.hitTest(event.getX(), event.getY(), transform)) {
                    final float[] touch = new float[]{event.getX(), event.getY()};
                    getInverseMatrix(true).mapPoints(touch);
                    if (!sticker.getClip().containsWithInset(touch[0], touch[1], 0.05f)) {
                        timeToSnap = true;
                    }
                }
                if (timeToSnap) {
                    lastClipTapTime = event.getDownTime();
                    startAnimator(sticker.animateCenterTo(toImagePoint(event.getX(), event.getY(), true)));
                    invalidate();
                }
            }
            ret = sticker.dispatchTouch(dx, dy, event, transform);
        }
        return ret;
    }

    /**
     * Unfocusing first sends the listener callbacks before the sticker leaves the set; keepFocus
     * false also sends onFocusCleared. Returns whether the set held the sticker.
     */
    public boolean removeSticker(StickerDrawable sticker, boolean keepFocus) {
        if (sticker == null) {
            throw new IllegalArgumentException("Null");
        }
        if (focusedSticker == sticker) {
            unfocusSticker(keepFocus);
        }
        return stickers.remove(sticker);
    }

    /**
     * For the move detector the sticker state is not changed and the view only redraws; other
     * detectors put the focused sticker into Transformed and redraw when that changed.
     */
    @Override
    public boolean onGestureBegin(DimensionsProvider detector) {
        if (stickersEnabled && focusedSticker != null && (detector instanceof MoveGestureDetector
                || focusedSticker.setStickerState(StickerState.Transformed))) {
            invalidate();
        }
        return true;
    }

    /**
     * Focus is cleared before the set is emptied so the listener still sees the sticker; returns
     * whether any stickers were present.
     */
    public boolean clearStickers(boolean keepFocus) {
        boolean ret;
        if (stickers.size() > 0) {
            unfocusSticker(keepFocus);
            stickers.clear();
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    public float getImageAdjustedScale(float scale) {
        return imageAdjustment != Float.MIN_VALUE ? imageAdjustment : scale;
    }

    /**
     * Walks the set in ascending order and returns the first selectable sticker that has a clip
     * and is hit in clip space.
     */
    public StickerDrawable findFocusableStickerAt(float x, float y) {
        if (!stickers.isEmpty()) {
            for (StickerDrawable s : stickers) {
                if (s.hasClip() && s.isSelectable() && s.hitTest(x, y, getViewMatrix(s.hasClip()))) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Restores in this order: image URI, clips, clip parameters, frame, adjustments, stickers. An
     * absent adjustment key yields 0 from Bundle.getFloat, not the Float.MIN_VALUE marker.
     * Existing stickers are cleared only when the bundle holds a sticker list.
     */
    public void restoreState(Bundle b) {
        Uri u = b.getParcelable("image_uri");
        if (u != null) {
            setImageUri(u);
        }
        if (b.containsKey("clips")) {
            setClips(b.<Clip>getParcelableArrayList("clips"));
        }
        if (b.containsKey("clip_params")) {
            setClipParams((ClipParams) b.getParcelable("clip_params"));
        }
        if (b.containsKey("collage_frame")) {
            setFrame(b.getString("collage_frame"));
        }
        setImageAdjustment(b.getFloat("image_adjust"));
        setFrameAdjustment(b.getFloat("collage_frame_adjust"));
        ArrayList<Bundle> stateBundles = b.getParcelableArrayList("stickers");
        if (stateBundles != null) {
            clearAllStickers();
            addStickersFromBundles(stateBundles);
        }
    }

    /**
     * A sticker the set treats as a duplicate is only logged. Image stickers are bound to the
     * current loader, and an active sticker is focused at once, which moves it within the set.
     */
    public void addSticker(final StickerDrawable d) {
        if (!stickers.add(d)) {
            Log.i("TestStickersImageView", "addSticker WTF!!!");
        }
        if (d instanceof ImageStickerDrawable) {
            d.onBind(imageLoader);
        }
        if (d.isActive()) {
            focusSticker(d);
        }
    }

    /**
     * With a focused sticker, scale and rotation go to it around the focus point mapped into image
     * space, or into clip space for clipped stickers. Otherwise they zoom the image. The
     * non-short-circuit | makes both calls run even when the first reports a change.
     */
    @Override
    public boolean onGestureChange(DimensionsProvider detector) {
        float sf = detector.getScaleFactor();
        if (stickersEnabled && focusedSticker != null) {
            boolean noDegrees = detector instanceof MoveGestureDetector;
            final PointF appPoint = toImagePoint(detector.getFocusX(), detector.getFocusY(),
                    focusedSticker.hasClip());
            float deg = (float) detector.getRotationDegrees();
            if (focusedSticker.scaleBy(sf, appPoint.x, appPoint.y, noDegrees)
                    | focusedSticker.rotateBy(deg, appPoint.x, appPoint.y, noDegrees)) {
                invalidate();
            }
        } else {
            float deg = (float) detector.getRotationDegrees();
            final PointF appPoint = toImagePoint(detector.getFocusX(), detector.getFocusY(), false);
            if (onScale(sf, appPoint.x, appPoint.y) | onRotate(deg)) {
                invalidate();
            }
        }
        return true;
    }

    /**
     * The field is cleared before the callbacks, so listeners see no focused sticker. keepFocus
     * true skips onFocusCleared, as focusSticker does when switching focus. Returns whether the
     * sticker's state changed.
     */
    public boolean unfocusSticker(boolean keepFocus) {
        boolean changed = false;
        if (focusedSticker != null) {
            changed = focusedSticker.setStickerState(StickerState.Visible);
            StickerDrawable previous = focusedSticker;
            focusedSticker = null;
            if (stickerStateListener != null) {
                stickerStateListener.onStickerUnfocused(previous);
                if (!keepFocus) {
                    stickerStateListener.onFocusCleared();
                }
            }
        }
        return changed;
    }

    /**
     * Walks in ascending order and returns the first non-cell sticker hit; when only cells are
     * hit, the last hit cell is returned. Example: a cell and an emoji sticker under the finger
     * give the emoji.
     */
    public StickerDrawable findStickerAt(float x, float y) {
        StickerDrawable exactFocus = null;
        if (!stickers.isEmpty()) {
            for (StickerDrawable s : stickers) {
                if (s.isSelectable() && s.hitTest(x, y, getViewMatrix(s.hasClip()))) {
                    exactFocus = s;
                    if (!(s instanceof CroppedImageDrawable)) {
                        break;
                    }
                }
            }
        }
        return exactFocus;
    }

    public StickerDrawable addStickerFromBundle(Bundle from) {
        StickerDrawable s = StickerDrawable.createFromBundle(context, from, imageLoader);
        addSticker(s);
        return s;
    }

    /**
     * Passes frameAdjustment on as is, including the Float.MIN_VALUE marker.
     */
    public void updateFrame() {
        if (collageFrame != null) {
            collageFrame.setScale(frameAdjustment);
        }
    }

    @Override
    public void onGestureEnd(DimensionsProvider detector) {
    }

    /**
     * The image itself is never rotated; the return value only feeds the redraw test in
     * onGestureChange.
     */
    protected boolean onRotate(float degrees) {
        return false;
    }

    public boolean removeStickerSilently(StickerDrawable s) {
        return removeSticker(s, false);
    }

    /**
     * Returns true only when disabling clears a focus whose state changed.
     */
    public boolean setStickersEnabled(boolean enabled) {
        if (stickersEnabled != enabled) {
            stickersEnabled = enabled;
            resetTouchState();
            if (!enabled) {
                return clearStickerFocus();
            }
        }
        return false;
    }

    /**
     * Walks in descending order, skips cells and hit-tests in plain view space.
     */
    public StickerDrawable findTopmostStickerAt(float x, float y) {
        if (!stickers.isEmpty()) {
            Iterator<StickerDrawable> it = stickers.descendingIterator();
            while (it.hasNext()) {
                final StickerDrawable s = it.next();
                if (!(s instanceof CroppedImageDrawable) && s.isSelectable() && s.hitTest(x, y, getViewMatrix(false))) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new renderer only when a frame name and loader exist and the current frame has a
     * different name.
     */
    public void reloadCollageFrame() {
        if (frameName != null && imageLoader != null
                && (collageFrame == null || !collageFrame.getFrameName().equals(frameName))) {
            setCollageFrame(new FrameRenderer(getContext(), frameName, imageLoader));
        }
    }

    /**
     * The sticker is removed before its state changes and added back afterwards, so the sorted set
     * places it again. If removal by comparison misses it, an identity scan removes it. An unknown
     * sticker is only logged and focus stays unchanged.
     */
    public boolean focusSticker(final StickerDrawable d) {
        boolean changed = false;
        if (focusedSticker != d && d.isSelectable()) {
            boolean isKnown = stickers.remove(d);
            if (!isKnown) {
                for (Iterator<StickerDrawable> it = stickers.descendingIterator(); it.hasNext(); ) {
                    if (it.next() == d) {
                        it.remove();
                        isKnown = true;
                        break;
                    }
                }
            }
            // Add to top of path
            if (isKnown) {
                // unselect the old, if any
                changed |= unfocusSticker(true);
                changed |= d.setStickerState(StickerState.Focused);
                stickers.add(d);
                focusedSticker = d;
                if (stickerStateListener != null) {
                    stickerStateListener.onStickerFocused(d);
                }
            } else {
                Log.e(TAG, "setFocusedSticker", new IllegalArgumentException("Unknown sticker!"));
            }
        }
        return changed;
    }

    /**
     * Returns the first selectable non-cell sticker, in descending order, whose box intersects
     * this sticker's box; boxes are rotated when a rotation is not a multiple of 180. The
     * height-over-width aspect of this sticker's content size is used for it and for every
     * candidate.
     */
    public StickerDrawable findOverlappingSticker(StickerDrawable sticker) {
        if (stickers.size() >= 2) {
            float aspect = 1f;
            if (sticker.contentSize != null) {
                // aspect is the height/width ratio of the sticker size, which is used for the
                // rotated-bounds test.
                aspect = sticker.contentSize.y / sticker.contentSize.x;
            }
            RectF s = sticker.rect;
            if (sticker.getRotation() % 180 != 0) {
                s = new RectF();
                rotatedBounds(sticker, tmpInverse, s, aspect);
            }

            Iterator<StickerDrawable> it = stickers.descendingIterator();
            while (it.hasNext()) {
                final StickerDrawable candidate = it.next();
                if (candidate instanceof CroppedImageDrawable) continue;
                if (candidate == sticker) continue;
                if (candidate.isSelectable() &&
                        intersectsRotated(s, candidate, tmpInverse, tmpRect, aspect)) return candidate;
            }
        }
        return null;
    }

    public void applyImageAdjustment() {
        if (imageDrawable instanceof SizeListener) {
            ((SizeListener) imageDrawable).onSizeChanged(imageAdjustment);
        }
    }

    public boolean isSupportZoom() {
        return supportZoom;
    }

    /**
     * Any non-identity user transform counts as zoomed, including a pan at scale 1.
     */
    public boolean isZoomed() {
        return !userMatrix.isIdentity();
    }

    public ArrayList<Clip> getClips() {
        return clips;
    }

    public FrameRenderer getCollageFrame() {
        return collageFrame;
    }

    /**
     * Renders only the stickers, not the image, into a small ARGB bitmap using a matrix from unit
     * space to the bitmap size. For any positive aspect the width is 120 and the height is 120 /
     * aspect. Example: 600x400 image bounds give 120x80.
     */
    public Bitmap getDraftBitmap() {
        final float aspect = (float) imageDrawable.getBounds().width() /
                imageDrawable.getBounds().height();
        final float height = 120;
        int width = (int) (aspect > 0 ? height : height * aspect);
        int photoHeight = (int) (aspect < 0 ? height : height / aspect);
        Bitmap out = Bitmap.createBitmap(width, photoHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        Matrix scale = new Matrix();
        scale.postScale(width, photoHeight);
        Matrix inverse = new Matrix();
        scale.invert(inverse);
        Iterator<StickerDrawable> it = stickers.descendingIterator();
        while (it.hasNext()) {
            it.next().drawWithMatrix(c, scale, inverse);
        }
        return out;
    }

    public StickerDrawable getFocusedSticker() {
        return focusedSticker;
    }

    public String getFrame() {
        return frameName;
    }

    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    public StickerLoadListener getImageLoader() {
        return imageLoader;
    }

    public RectF getImagePadding() {
        return imagePadding;
    }

    @Deprecated
    public float getImageRotation() {
        return imageRotation;
    }

    public int getImageStickersCount() {
        Iterator<StickerDrawable> it = getStickers().descendingIterator();
        int count = 0;
        while (it.hasNext()) {
            if (it.next() instanceof ImageStickerDrawable) {
                ++count;
            }
        }
        return count;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getMinScale() {
        return minScale;
    }

    protected TreeSet<StickerDrawable> getStickers() {
        return stickers;
    }

    public int getStickersCount() {
        return stickers.size();
    }

    /**
     * Pixel translation (MTRANS_X, MTRANS_Y) of the plain view matrix, including the fitting
     * offset.
     */
    public PointF getTranslate() {
        float[] values = matrixValues;
        getViewMatrix(false).getValues(values);
        return new PointF(values[2], values[5]);
    }

    /**
     * Animates userMatrix back to identity through the same 400 ms matrix animation as double-tap
     * zoom.
     */
    public void resetZoom() {
        if (isSupportZoom() && isZoomed()) {
            animateMatrixTo(1, 0, 0);
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Reports overlapping rendering only when a background drawable with a current state is
        // set.
        return !(getBackground() == null || getBackground().getCurrent() == null);
    }

    public boolean clearAllStickers() {
        return clearStickers(false);
    }

    public boolean clearStickerFocus() {
        return unfocusSticker(false);
    }

    public boolean removeFocusedSticker() {
        return focusedSticker != null && removeStickerSilently(focusedSticker);
    }

    public boolean isStickersEnabled() {
        return stickersEnabled;
    }

    protected boolean isActiveCornerAllowed() {
        // Corner buttons are never offered for cells.
        return activeCornerEnabled && !(focusedSticker instanceof CroppedImageDrawable);
    }

    public boolean isCellEditable() {
        return cellEditable;
    }

    /**
     * Update listeners are removed before end(), so none of them see the final value it sets.
     */
    public void endAnimation() {
        if (transformAnimator != null && transformAnimator.isRunning()) {
            transformAnimator.removeAllUpdateListeners();
            transformAnimator.end();
            transformAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (imageDrawable != null) {
            // Drawable visibility follows attachment and the view's visibility, so the drawable
            // knows when it is not shown.
            imageDrawable.setVisible(getVisibility() == View.VISIBLE, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (imageDrawable != null) {
            imageDrawable.setVisible(false, false);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageDrawable != null) {
            canvas.save();
            // View matrix first, then base matrix, so drawable pixels go to unit space and then to
            // view pixels.
            canvas.concat(getViewMatrix(false));
            canvas.concat(baseMatrix);
            drawImageReveal(canvas);
            canvas.restore();

            boolean frameNotDrawn;
            if (!stickers.isEmpty()) {
                int save = canvas.save();
                // Stickers are clipped to the image when clipToBounds is set or a frame exists.
                if (clipToBounds || collageFrame != null) {
                    canvas.clipRect(visibleRect);
                }
                // A size budget per sticker: the canvas's shorter side divided by the square root
                // of the sticker count. Example: a 1080x1920 canvas with 4 stickers gives 540 and
                // an area of 291600.
                int maxSide = (int) (Math.min(canvas.getHeight(), canvas.getWidth()) / Math.pow(stickers.size(), 0.5));
                int maxArea = maxSide * maxSide;

                drawStickers(canvas);
                Iterator<StickerDrawable> it = stickers.descendingIterator();
                final boolean hasClips = hasClips();
                // With clips, cells are drawn in the first pass, the frame and other stickers in the second one
                boolean secondPass = false;
                boolean cellsPass = true;
                frameNotDrawn = true;
                while (it.hasNext()) {
                    // With cells, the frame is drawn just before the first sticker of the second
                    // pass, so it covers the cells but lies under the other stickers.
                    if (frameNotDrawn && secondPass) {
                        drawCollageFrame(canvas);
                        frameNotDrawn = false;
                    }
                    StickerDrawable sticker = it.next();
                    boolean nextCellsPass;
                    // Reaching the last sticker of the cells pass restarts the iterator for a
                    // second pass; the current sticker is still handled as part of the cells pass.
                    if (hasClips && !it.hasNext() && cellsPass) {
                        it = stickers.descendingIterator();
                        secondPass = true;
                        nextCellsPass = false;
                    } else {
                        nextCellsPass = cellsPass;
                    }
                    // The XOR skips non-cells in the cells pass and cells in the second pass;
                    // without cells every sticker is drawn in one pass.
                    if (hasClips && cellsPass ^ sticker instanceof CroppedImageDrawable) {
                        cellsPass = nextCellsPass;
                        continue;
                    }
                    // The dim colour goes down just before the last sticker of the current
                    // iteration, so that sticker appears above the dimmed layer.
                    if (highlightTopSticker && !it.hasNext()) {
                        canvas.drawColor(getResources().getColor(ColorRes.stckr_edit_text_collage_dim));
                    }
                    sticker.setClipParams(clipParams);
                    sticker.setMaxArea(maxArea);
                    // Stickers are drawn locked while a touch is active.
                    sticker.setLocked(!lastTouchPoint.equals(-1, -1));
                    // Priority of the corner state: layer press, then delete press, then scale
                    // press, then normal; DISABLED when corners are not allowed.
                    sticker.setCornerState(isActiveCornerAllowed() ?
                            layerPressed ?
                                    StickerDrawable.ActiveCornerState.LAYER_PRESSED : deletePressed ?
                                    StickerDrawable.ActiveCornerState.DELETE_PRESSED : scalePressed ?
                                    StickerDrawable.ActiveCornerState.SCALE_PRESSED :
                                    StickerDrawable.ActiveCornerState.NORMAL
                            : StickerDrawable.ActiveCornerState.DISABLED);
                    int save2;
                    if (sticker.getTempMatrix() != null) {
                        save2 = canvas.save();
                        canvas.concat(sticker.getTempMatrix());
                    } else {
                        save2 = 0;
                    }
                    sticker.drawWithMatrix(canvas, getViewMatrix(sticker.hasClip()), getInverseMatrix(sticker.hasClip()));
                    if (sticker.getTempMatrix() != null) {
                        canvas.restoreToCount(save2);
                    }
                    cellsPass = nextCellsPass;
                }
                canvas.restoreToCount(save);
            } else {
                frameNotDrawn = true;
            }
            // Without cells, or with no stickers, the frame is drawn after all stickers.
            if (frameNotDrawn) {
                drawCollageFrame(canvas);
            }
            StickerDrawable focusedSticker = getFocusedSticker();
            // Controls appear for a rotatable, active focused sticker; an unclipped cell shows
            // them only when no touch is in progress.
            if (focusedSticker != null && focusedSticker.isRotatable() && focusedSticker.isActive()
                    && (!(focusedSticker instanceof CroppedImageDrawable) || focusedSticker.hasClip()
                    || lastTouchPoint.equals(-1, -1))) {
                boolean overlap = findOverlappingSticker(focusedSticker) != null;
                focusedSticker.drawControls(canvas, getViewMatrix(focusedSticker.hasClip()),
                        getInverseMatrix(focusedSticker.hasClip()), overlap);
            }
            drawFocusOverlay(canvas, getViewMatrix(true));
        }
        if (bgSelector != null && bgSelector.isVisible() && imageDrawable != null) {
            // The selector covers the image rect in view pixels, cut to the view area inset by the
            // larger of the selector padding and the view padding on each side.
            imageDrawable.copyBounds(boundsRect);
            bgSelectorRect.set(boundsRect);
            baseMatrix.mapRect(bgSelectorRect);
            getViewMatrix(false).mapRect(bgSelectorRect);
            bgSelectorRect.intersect(
                    Math.max(bgSelectorPadding.left, getPaddingLeft()),
                    Math.max(bgSelectorPadding.top, getPaddingTop()),
                    getWidth() - Math.max(bgSelectorPadding.right, getPaddingRight()),
                    getHeight() - Math.max(bgSelectorPadding.bottom, getPaddingBottom()));
            bgSelectorRect.round(boundsRect);
            bgSelector.setBounds(boundsRect);
            bgSelector.draw(canvas);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean resizeWidth = false, resizeHeight = false;
        int w, h;
        if (imageDrawable == null) {
            w = 0;
            h = 0;
        } else {
            // An unknown size (-1) counts as 1 so the aspect stays defined.
            w = Math.max(imageWidth, 1);
            h = Math.max(imageHeight, 1);
            resizeWidth = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY;
            resizeHeight = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
        }

        int pleft = getPaddingLeft();
        int pright = getPaddingRight();
        int ptop = getPaddingTop();
        int pbottom = getPaddingBottom();
        int widthSize, heightSize;
        if (!resizeWidth && !resizeHeight) {
            w = Math.max(w + pleft + pright, getSuggestedMinimumWidth());
            h = Math.max(h + ptop + pbottom, getSuggestedMinimumHeight());

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                widthSize = resolveSize(w, widthMeasureSpec);
                heightSize = resolveSize(h, heightMeasureSpec);
            } else {
                widthSize = resolveSizeAndState(w, widthMeasureSpec, 0);
                heightSize = resolveSizeAndState(h, heightMeasureSpec, 0);
            }
        } else {
            widthSize = measureDimension(w + pleft + pright, widthMeasureSpec);
            heightSize = measureDimension(h + ptop + pbottom, heightMeasureSpec);

            float aspect = (float) w / h;
            if (aspect != 0 && Math.abs((float) (widthSize - pleft - pright) / (heightSize - ptop - pbottom)
                    - aspect) > 1e-07) {
                boolean done = false;

                // Try adjusting width to be proportional to height
                if (resizeWidth) {
                    int newWidth = (int) ((heightSize - ptop - pbottom) * aspect) + pleft + pright;
                    if (newWidth <= widthSize) {
                        widthSize = newWidth;
                        done = true;
                    }
                }

                // Try adjusting height to be proportional to width
                if (!done && resizeHeight) {
                    int newHeight = (int) ((widthSize - pleft - pright) / aspect) + ptop + pbottom;
                    if (newHeight <= heightSize) {
                        heightSize = newHeight;
                    }
                }
            }
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle made by onSaveInstanceState is unpacked; its "parent" entry carries the
        // superclass state.
        if (state != null && state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("parent"));
            restoreState(bundle);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("parent", super.onSaveInstanceState());
        saveState(bundle);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first size change enables updateLayout, which returned early until now.
        laidOut = true;
        updateLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if (imageDrawable == null) {
            result = false;
        } else {
            boolean hasStickers = stickersEnabled && !stickers.isEmpty();
            if (isEnabled() && (supportZoom || hasStickers)) {
                // On down, the scale corner sets the move pivot to the sticker centre for
                // one-finger scaling; otherwise the delete (top-left) and layer (top-right)
                // corners are tested, the layer one only with more than one sticker.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                        && focusedSticker != null && isActiveCornerAllowed()) {
                    scalePressed = focusedSticker.hitTestScale(event.getX(), event.getY(), getViewMatrix(focusedSticker.hasClip()));
                    if (scalePressed) {
                        PointF center = focusedSticker.mapCenter(getViewMatrix(focusedSticker.hasClip()));
                        moveDetector.setPivot(center);
                    } else {
                        deletePressed = focusedSticker.hitTestTopLeft(event.getX(), event.getY(), getViewMatrix(focusedSticker.hasClip()));
                        layerPressed = getStickersCount() > 1 && focusedSticker.hitTestTopRight(event.getX(), event.getY(), getViewMatrix(focusedSticker.hasClip()));
                    }
                }

                // The pressed flags are read before ACTION_UP clears them, so a gesture that
                // started on a corner stays off the normal path through its final event.
                boolean oldDeletePressed = deletePressed, oldLayerPressed = layerPressed;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Delete is reported only if the finger lifts while still on the top-left
                    // corner.
                    if (focusedSticker != null && deletePressed && stickerStateListener != null
                            && focusedSticker.hitTestTopLeft(event.getX(), event.getY(), getViewMatrix(focusedSticker.hasClip()))) {
                        stickerStateListener.onStickerDelete(focusedSticker);
                    }
                    if (focusedSticker != null && oldLayerPressed
                            && focusedSticker.hitTestTopRight(event.getX(), event.getY(), getViewMatrix(focusedSticker.hasClip()))) {
                        // The layer button moves focus to a sticker overlapping the focused one,
                        // if any.
                        StickerDrawable s = findOverlappingSticker(focusedSticker);
                        if (s != null) {
                            focusSticker(s);
                            invalidate();
                        }
                    }
                    deletePressed = false;
                    layerPressed = false;
                }
                if (!oldDeletePressed && !oldLayerPressed) {
                    doubleTapDetector.onTouchEvent(event);
                    moveDetector.onTouchEvent(event);
                    if (scaleRotateDetector.isInProgress()) {
                        boolean moved = movedEnough;
                        // During a pinch with nothing focused, movedEnough becomes true, so the
                        // image is panned without waiting for the slop.
                        movedEnough = focusedSticker == null | moved;
                    } else {
                        tapDetector.onTouchEvent(event);
                    }
                    int count = event.getPointerCount();
                    // Once a second pointer appears, singleTouch stays false until
                    // resetTouchState.
                    singleTouch = count == 1 & singleTouch;
                    scalePressed &= isActiveCornerAllowed() & singleTouch;
                    // When the cell-edge drag consumes the event, the scale-rotate detector and
                    // the action handling below are skipped for it.
                    if (stickersEnabled && !scalePressed && isCellEditable() && handleStickerTouch(event)) {
                        lastStickerDownTime = event.getDownTime();
                    } else {
                        if (!scalePressed && moveDetector.hasPivot()) {
                            moveDetector.setPivot((PointF) null);
                        }
                        scaleRotateDetector.onTouchEvent(event);
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN: {
                                // A new touch stops a running fling and anchors the gesture at the
                                // finger.
                                cancelFling();
                                setTouchFocus(event.getX(), event.getY());
                                if (scalePressed && moveDetector.hasPivot()) {
                                    PointF pivot = moveDetector.pivotFor(event);
                                    // For corner scaling the focus is the midpoint between the
                                    // pivot and the finger.
                                    updateTouchMidpoint(pivot.x, pivot.y, event.getX(0), event.getY(0));
                                }
                                // Do not let the move touch begin sending events to stickers
                                movedEnough = false;
                                if (stickersEnabled && hasTouchPoint()) {
                                    // The first touch after a transform only returns the sticker
                                    // to Focused.
                                    if (focusedSticker != null && StickerState.Transformed.equals(focusedSticker.getStickerState())) {
                                        if (focusedSticker.setStickerState(StickerState.Focused)) {
                                            invalidate();
                                        }
                                        break;
                                    }
                                    final StickerDrawable touchedSticker = findStickerAt(event.getX(), event.getY());
                                    // A touch on a selectable, inactive sticker away from the
                                    // focused non-cell sticker is kept as pendingTouchAction, and
                                    // savedRect keeps the focused sticker's rect.
                                    if (touchedSticker != null && touchedSticker.isSelectable() && !touchedSticker.isActive()
                                            && !scalePressed
                                            && (focusedSticker == null || focusedSticker instanceof CroppedImageDrawable
                                            || !focusedSticker.hitTest(event.getX(), event.getY(), getViewMatrix(focusedSticker.hasClip())))
                                            && !movedEnough
                                            && (focusedSticker == null
                                            || !focusedSticker.hitTest(event.getX(), event.getY(), getViewMatrix(focusedSticker.hasClip())))) {
                                        lastDownTime = event.getDownTime();
                                        if (focusedSticker != null) {
                                            savedRect.set(focusedSticker.getRect());
                                        } else {
                                            savedRect.setEmpty();
                                        }
                                        pendingTouchAction = new SelectStickerRunnable(this, event, touchedSticker);
                                    }
                                }
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                                if (stickersEnabled) {
                                    // Cell snapping takes priority; the snap rotation runs only
                                    // when no snap animator was started.
                                    cancelAnimation();
                                    ValueAnimator clipAnim;
                                    if (hasClips()) {
                                        clipAnim = snapToClip(event);
                                        if (clipAnim != null) {
                                            startAnimator(clipAnim);
                                        }
                                    } else {
                                        clipAnim = null;
                                    }
                                    if (clipAnim == null && focusedSticker != null) {
                                        ValueAnimator rotationAnim = focusedSticker.animateRotationToSnap();
                                        if (rotationAnim != null) {
                                            startAnimator(rotationAnim);
                                        }
                                    }
                                    if (hasTouchPoint() && !suppressTap) {
                                        if (focusedSticker != null && StickerState.Transformed.equals(focusedSticker.getStickerState())) {
                                            if (focusedSticker.setStickerState(StickerState.Focused)) {
                                                invalidate();
                                            }
                                        } else {
                                            // A tap on the active sticker unfocuses it, or reports
                                            // a click when this gesture's taps are already handled
                                            // or nothing changed. A tap on another sticker focuses
                                            // it if no drag happened. A tap on empty space reports
                                            // an image click inside the unit image and clears
                                            // focus.
                                            StickerDrawable touchedSticker = findStickerAt(event.getX(), event.getY());
                                            if (touchedSticker != null) {
                                                if (touchedSticker.isActive()) {
                                                    if (lastTapTime != event.getDownTime() && unfocusSticker(false)) {
                                                        invalidate();
                                                    } else if (stickerStateListener != null) {
                                                        stickerStateListener.onStickerClick(touchedSticker);
                                                    }
                                                } else if (!movedEnough && lastTapTime != event.getDownTime()) {
                                                    focusSticker(touchedSticker);
                                                    invalidate();
                                                }
                                            } else if (lastTapTime != event.getDownTime()) {
                                                PointF touch = toImagePoint(event.getX(), event.getY(), false);
                                                if (stickerStateListener != null && singleTouch && touch.x >= 0 && touch.y >= 0
                                                        && touch.x <= 1 && touch.y <= 1) {
                                                    stickerStateListener.onImageClick();
                                                }
                                                if (unfocusSticker(false)) {
                                                    invalidate();
                                                }
                                            }
                                        }
                                    }
                                }
                                suppressTap = false;
                                resetTouchState();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // The pending selection runs once, on the first single-finger move
                                // more than 50 ms after the down.
                                if (pendingTouchAction != null && singleTouch && lastDownTime == event.getDownTime()
                                        && event.getEventTime() - lastDownTime > 50) {
                                    pendingTouchAction.run();
                                    savedRect.setEmpty();
                                    pendingTouchAction = null;
                                }
                                if (hasTouchPoint()) {
                                    final PointF newPoint;
                                    // Focus point: the finger, the midpoint of pivot and finger
                                    // for corner scaling, or the midpoint of the first two
                                    // pointers.
                                    if (count == 1) {
                                        if (scalePressed && moveDetector.hasPivot()) {
                                            newPoint = midpoint(
                                                    moveDetector.getPivot().x, moveDetector.getPivot().y,
                                                    event.getX(0), event.getY(0));
                                        } else {
                                            newPoint = new PointF(event.getX(), event.getY());
                                        }
                                    } else {
                                        newPoint = midpoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                                    }
                                    // Clipped focused stickers take their delta in clip space,
                                    // everything else in plain image space.
                                    PointF touch = getTouchDelta(newPoint.x, newPoint.y, focusedSticker != null && focusedSticker.hasClip());

                                    if (focusedSticker != null) {
                                        if (StickerState.Transformed.equals(focusedSticker.getStickerState())) {
                                            if (onStickerMove(touch.x, touch.y, event, getViewMatrix(focusedSticker.hasClip()))) {
                                                invalidate();
                                            }
                                        } else if (distanceFromTouch(newPoint.x, newPoint.y) > touchSlop
                                                && onStickerMove(touch.x, touch.y, event, getViewMatrix(focusedSticker.hasClip()))
                                                | focusedSticker.setStickerState(StickerState.Transformed)) {
                                            invalidate();
                                        }
                                    } else if (movedEnough) {
                                        if (onTranslate(touch.x, touch.y)) {
                                            invalidate();
                                        }
                                    } else if (distanceFromTouch(newPoint.x, newPoint.y) > touchSlop) {
                                        movedEnough = true;
                                        if (onTranslate(touch.x, touch.y)) {
                                            invalidate();
                                        }
                                        // A pan turns singleTouch off, so the final ACTION_UP
                                        // reports no image click.
                                        singleTouch = false;
                                    }

                                    // touchPoint follows each move so the next delta is
                                    // incremental, while lastTouchPoint stays at the anchor.
                                    updateTouchPoint(newPoint.x, newPoint.y);
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_OUTSIDE:
                                // On cancel, a sticker left mid-transform snaps its rotation and
                                // returns to Focused.
                                resetTouchState();
                                if (focusedSticker != null && focusedSticker.isActive() &&
                                        !StickerState.Focused.equals(focusedSticker.getStickerState())) {
                                    startAnimator(focusedSticker.animateRotationToSnap());
                                    if (focusedSticker.setStickerState(StickerState.Focused)) {
                                        invalidate();
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // The count includes the new pointer, so the focus moves to the
                                // midpoint of the first two fingers when the second lands.
                                if (count <= 2) {
                                    updateTouchMidpoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                                }
                                break;
                            case MotionEvent.ACTION_POINTER_UP:
                                if (count == 2 || count == 3) {
                                    // For three pointers, first and second are the indices left
                                    // after the lifted one. Example: lifting index 1 leaves 0 and
                                    // 2.
                                    if (count == 3) {
                                        int ptr = event.getActionIndex();
                                        // Select the remaining points as the new focus
                                        final int first = ptr == 0 ? 1 : 0;
                                        final int second = ptr == 2 ? 1 : 2;
                                        setTouchFocusMidpoint(
                                                event.getX(first), event.getY(first), event.getX(second), event.getY(second));
                                    }
                                    // Switch the focus touch
                                    if (event.getActionIndex() == 0) {
                                        setTouchFocus(event.getX(1), event.getY(1));
                                    } else {
                                        setTouchFocus(event.getX(0), event.getY(0));
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
                    // While a corner button is pressed, non-move events redraw so the pressed
                    // state shows.
                    invalidate();
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    public void cancelAnimation() {
        // Update listeners are removed before cancel(), so none of them receive further values.
        if (transformAnimator != null && transformAnimator.isRunning()) {
            transformAnimator.removeAllUpdateListeners();
            transformAnimator.cancel();
            transformAnimator = null;
        }
    }

    public void setActiveCornerEnable(boolean enabled) {
        this.activeCornerEnabled = enabled;
    }

    public void setAnimateImageChanging(boolean animate) {
        this.animateImageChange = animate;
    }

    public void setBgSelector(Drawable bgSelector) {
        this.bgSelector = bgSelector;
    }

    public void setBgSelectorPadding(Rect rect) {
        bgSelectorPadding.set(rect);
    }

    public void setBgSelectorVisible(boolean visible) {
        if (bgSelector != null) {
            bgSelector.setVisible(visible, false);
        }
    }

    public void setCellEditable(boolean value) {
        cellEditable = value;
    }

    /**
     * Sets whether the bounds of the image should serve as a clip path for its stickers.
     */
    public void setClipImageBounds(boolean clipToImageBounds) {
        this.clipToBounds = clipToImageBounds;
    }

    public void setClipParams(ClipParams clipParams) {
        // Only the outer margin feeds the clip-space matrix, so the caches are reset only when it
        // changes.
        if (clipParams.getOuterMargin() != this.clipParams.getOuterMargin()) {
            resetMatrices();
        }
        this.clipParams.copyFrom(clipParams);
        invalidate();
    }

    public void setClips(ArrayList<Clip> clips) {
        clipsAvailable = false;
        // The caller's list is kept, not copied; a null or empty list leaves cell editing
        // unavailable.
        this.clips = clips;
        if (clips != null) {
            // Cells are editable only if every clip is
            for (Clip clip : clips) {
                clipsAvailable = clip != null && clip.isRect();
                if (!clipsAvailable) {
                    return;
                }
            }
        }
    }

    public void setEditCellsSupported(boolean value) {
        final boolean old = editCellsEnabled;
        editCellsEnabled = value;
        // Redraws only when editable cells exist and the setting changed, since only then do the
        // handles appear or vanish.
        if (hasEditableClips() && old != value) {
            invalidate();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling drops any touch in progress and clears sticker focus before the superclass
        // flag changes.
        if (enabled != isEnabled()) {
            resetTouchState();
            if (!enabled) {
                clearStickerFocus();
            }
        }
        super.setEnabled(enabled);
    }

    public void setFrame(String frame) {
        frameName = frame;
        // A null frame removes the current one through setCollageFrame, which can fade it out. A
        // named frame loads only when a loader exists; setImageLoader loads it later otherwise.
        if (frameName == null) {
            setCollageFrame(null);
        } else if (imageLoader != null) {
            reloadCollageFrame();
        }
    }

    public void setFrameAdjustment(float frameAdjustment) {
        this.frameAdjustment = frameAdjustment;
        updateFrame();
    }

    public void setHighlightTopSticker(boolean highlight) {
        this.highlightTopSticker = highlight;
    }

    public void setImageAdjustment(float adjustment) {
        imageAdjustment = adjustment;
        applyImageAdjustment();
    }

    public void setImageDrawable(Drawable drawable) {
        // A set adjustment is applied to the drawable before it is installed, so it is sized
        // correctly from its first draw.
        if (drawable instanceof SizeListener && imageAdjustment != Float.MIN_VALUE) {
            ((SizeListener) drawable).onSizeChanged(imageAdjustment);
        }
        setImageDrawable(drawable, false);
    }

    /**
     * force reapplies the same drawable. The size comes from non-empty bounds, else from the
     * intrinsic size, which is -1 for drawables without one. The old drawable is kept for the
     * reveal.
     */
    public void setImageDrawable(Drawable drawable, boolean force) {
        boolean changing = imageDrawable != drawable;
        if (changing || force) {
            previousDrawable = imageDrawable;
            imageDrawable = drawable;
            Point size = new Point();
            if (drawable == null) {
                size.x = size.y = -1;
            } else if (!drawable.getBounds().isEmpty() && drawable.getBounds().width() > 0 &&
                    drawable.getBounds().height() > 0) {
                // Use the bounds if defined
                size.x = drawable.getBounds().width();
                size.y = drawable.getBounds().height();
            } else {
                // Fall back on the intrinsic dimensions
                size.x = drawable.getIntrinsicWidth();
                size.y = drawable.getIntrinsicHeight();
            }

            imageWidth = size.x;
            imageHeight = size.y;
            updateLayout(); // Adjust the layout after dimensions change

            // A new layout pass is requested because onMeasure depends on the image size.
            requestLayout();
            invalidate();
            if (animateImageChange) {
                imageAnimator.start();
            }
        }
    }

    /**
     * A loader set before the image requests it now. The frame is reloaded and every image sticker
     * is bound to the new loader.
     */
    public void setImageLoader(StickerLoadListener imageLoader) {
        this.imageLoader = imageLoader;
        if (imageDrawable == null) {
            loadImage();
        }
        reloadCollageFrame();
        Iterator<StickerDrawable> it = getStickers().descendingIterator();
        while (it.hasNext()) {
            StickerDrawable sticker = it.next();
            if (sticker instanceof ImageStickerDrawable) {
                sticker.onBind(this.imageLoader);
            }
        }
    }

    @Deprecated
    public void setImageRotationDegree(float rotation) {
        if (imageRotation != rotation) {
            this.imageRotation = rotation;
            updateLayout();
        }
    }

    /**
     * A null URI clears the image only if one was set; an equal URI is ignored, and a new one
     * starts loading.
     */
    public void setImageUri(Uri uri) {
        if (uri == null) {
            if (imageUri != null) {
                imageUri = null;
                setImageDrawable(null);
            }
        } else if (!uri.equals(imageUri)) {
            imageUri = uri;
            loadImage();
        }
    }

    /**
     * Values below 1 throw. A lower maxScale also pulls minScale down to it, and the current zoom
     * is clamped again. Example: setMaxScale(2) with minScale 3 leaves both at 2.
     */
    public void setMaxScale(float maxScale) {
        if (this.maxScale != maxScale) {
            if (maxScale < 1f) {
                throw new IllegalArgumentException("Scale must not be less than SCALE_MIN");
            }
            this.maxScale = maxScale;
            if (minScale > this.maxScale) {
                minScale = this.maxScale;
            }
            zoomToCenter();
        }
    }

    /**
     * Same rules as setMaxScale, with a larger minScale pushing maxScale up.
     */
    public void setMinScale(float minScale) {
        if (this.minScale != minScale) {
            if (minScale < 1f) {
                throw new IllegalArgumentException("Min scale must not be less than SCALE_MIN");
            }
            this.minScale = minScale;
            if (this.minScale > maxScale) {
                maxScale = this.minScale;
            }
            zoomToCenter();
        }
    }

    public void setOnImagePaddingChangeListener(BoundsListener paddingListener) {
        this.paddingListener = paddingListener;
        // The new listener gets the current padding at once; imagePadding is final and never null.
        if (imagePadding != null && this.paddingListener != null) {
            this.paddingListener.onBoundsChanged(this, imagePadding);
        }
    }

    public void setOnStickerStateChangeListener(StickerListener listener) {
        stickerStateListener = listener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        super.setOnTouchListener(onTouchListener);
        // The listener is also stored in touchListener for use elsewhere in the package.
        this.touchListener = onTouchListener;
    }

    public void setOnZoomChangeListener(ProgressListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    /**
     * Changing the setting drops the current user zoom, rebuilds viewMatrix and reports the new
     * zoom.
     */
    public void setSupportZoom(boolean supportZoom) {
        if (this.supportZoom != supportZoom) {
            this.supportZoom = supportZoom;
            userMatrix.reset();
            zoomToCenter();
            notifyZoom();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Keeps the drawable's visibility in step with the view's.
        if (imageDrawable != null) {
            imageDrawable.setVisible(visibility == View.VISIBLE, false);
        }
    }
}
