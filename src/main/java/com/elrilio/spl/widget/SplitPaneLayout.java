/*
 * Splits the height between two children at a splitter offset from the top, kept between the top
 * child's minimum height and its natural height. onMeasure sizes both children from the splitter,
 * and onLayout puts the bottom child's top edge on it. Vertical moves that start in the bottom
 * pane are intercepted once past the touch slop, followed one to one, and settled by animation at
 * the nearer end. After layout, a posted runnable leads to runDeferredUpdate, which finds the
 * first RecyclerView in the top child. onTopListScrolled reads the item at that list's centre to
 * set the indicator's current dot.
 */
package com.elrilio.spl.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.norvenia.stickers.utils.IntFilter;

/**
 * Splits its space vertically between two children at a splitter position (px from the top). The
 * first child (top pane) gets its own height when there is room and may be pushed up to its
 * minimum height; the second child (bottom pane) fills the rest. Dragging the bottom pane
 * vertically moves the splitter whenever the bottom content can't scroll that way itself. Dots
 * above the splitter show the page of the first RecyclerView in the top pane.
 */
public class SplitPaneLayout extends ViewGroup {
    /**
     * Drawn in dispatchDraw at the splitter line, with a data source built on this layout.
     */
    private final PageIndicator pageIndicator;
    /**
     * Distance in px a finger must move vertically before the gesture can count as a splitter
     * drag.
     */
    private final int touchSlop;
    /**
     * Null means the bottom content is treated as never scrollable, so a downward drag may open
     * the top pane at any time.
     */
    private IntFilter canScrollVerticallyDelegate;
    /**
     * Found once by a depth-first search of the first child, and stays null if that child holds no
     * RecyclerView.
     */
    private RecyclerView topList;
    /** Splitter position in px; -1 until the first layout places it at the top pane's height. */
    private int position = -1;
    /**
     * The top child's natural height, at most the layout height, recomputed on every measure; this
     * is the fully open splitter.
     */
    private int maxPosition;
    /**
     * The top child's minimum height, capped at maxPosition so the range never inverts.
     */
    private int minPosition;
    /**
     * Cleared in runDeferredUpdate just before the slide-in starts, so the slide-in runs once per
     * setInitAnimate(true).
     */
    private boolean initAnimate;
    private int initDuration;
    private int initDelay;
    /**
     * The latest splitter animation. animateTo cancels it before starting another, so only one
     * animation writes the splitter at a time.
     */
    private ValueAnimator animator;
    /**
     * The finger Y and the splitter value at ACTION_DOWN. A drag places the splitter at
     * downPosition plus the finger's offset from downY.
     */
    private float downY;
    private int downPosition;
    /**
     * Decides both whether onInterceptTouchEvent steals the gesture and whether onTouchEvent moves
     * the splitter.
     */
    private boolean dragging;

    public SplitPaneLayout(Context context) {
        this(context, null);
    }

    public SplitPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the ViewGroup default that skips this view's own drawing.
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pageIndicator = new PageIndicator(context);
        pageIndicator.setDataSource(new TopListDataSource(this));
    }

    /** On first layout, slides the bottom pane up from the bottom edge into place. */
    public void setInitAnimate(boolean animate, int durationMs, int delayMs) {
        initAnimate = animate;
        initDuration = durationMs;
        initDelay = delayMs;
    }

    /** Tells whether the bottom pane's content can scroll in a direction (-1 up, 1 down). */
    public void setCanScrollVerticallyDelegate(IntFilter delegate) {
        canScrollVerticallyDelegate = delegate;
    }

    public RecyclerView getTopList() {
        return topList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // Equal values return early, so repeated drag or animation updates with the same value
        // cause no extra layout pass.
        if (this.position != position) {
            this.position = position;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Opens the top pane fully for the presets of the layout at layoutIndex. Returns the running
     * animation, or null when the splitter is already there.
     */
    public ValueAnimator animateForPreset(int layoutIndex) {
        // The indicator index is set even when no animation follows.
        pageIndicator.setCurrentIndex(layoutIndex);
        // Before the first measure, position is -1 and maxPosition is not yet known, so nothing is
        // animated.
        if (position < 0 || position == maxPosition) {
            return null;
        }
        return animateTo(maxPosition, 200, 0);
    }

    private ValueAnimator animateTo(int target, int duration, int delay) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current splitter value, even if an earlier animation was cancelled
        // midway.
        animator = ValueAnimator.ofInt(position, target);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new PositionAnimatorListener(this));
        animator.addListener(new PositionResetListener(this, target));
        animator.start();
        return animator;
    }

    /**
     * Finds the top list once and syncs the indicator with it. For the pending slide-in, it jumps
     * the splitter to the full layout height, so the bottom pane starts out of view, and animates
     * back to the value the first measure chose. Example: height 1000 and top natural height 400
     * give an animation from 1000 to 400.
     */
    void runDeferredUpdate() {
        if (topList == null) {
            // If the top child holds no RecyclerView, topList stays null and onLayout keeps
            // posting after every layout.
            topList = findRecyclerView(getChildCount() > 0 ? getChildAt(0) : null);
            if (topList != null) {
                topList.addOnScrollListener(new SplitPaneScrollListener(this));
            }
        }
        if (initAnimate) {
            // During the slide-in, onMeasure still skips clamping because the animator reports
            // started, including during its start delay.
            initAnimate = false;
            int target = position;
            setPosition(getHeight());
            animateTo(target, initDuration, initDelay);
        }
        onTopListScrolled();
    }

    /** The page is the top list item under the list's horizontal centre. */
    void onTopListScrolled() {
        if (topList == null) {
            return;
        }
        // When the centre point falls between items no child is found, and the indicator keeps its
        // last index.
        View center = topList.findChildViewUnder(topList.getWidth() / 2f, topList.getHeight() / 2f);
        int index = center != null ? topList.getChildAdapterPosition(center) : RecyclerView.NO_POSITION;
        if (index != RecyclerView.NO_POSITION) {
            pageIndicator.setCurrentIndex(index);
        }
        invalidate();
    }

    void onIndicatorPositionChanged() {
        invalidate();
    }

    /**
     * Returns the view itself if it is a RecyclerView; otherwise it searches children in index
     * order, depth first. It returns null when nothing matches, including for a null view.
     */
    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // With fewer than two children, the range fields keep their old values.
        if (getChildCount() < 2) {
            return;
        }
        View top = getChildAt(0);
        View bottom = getChildAt(1);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        top.measure(childWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        maxPosition = top.getMeasuredHeight();
        minPosition = Math.min(top.getMinimumHeight(), maxPosition);
        if (position < 0) {
            position = maxPosition;
        }
        // While an animation is pending or running, the splitter is left unclamped so it can
        // travel outside the range, such as from the layout height down to maxPosition.
        if (!initAnimate && (animator == null || !animator.isStarted())) {
            position = Math.max(minPosition, Math.min(maxPosition, position));
        }
        int topHeight = Math.max(position, minPosition);
        top.measure(childWidth, MeasureSpec.makeMeasureSpec(Math.min(topHeight, maxPosition), MeasureSpec.EXACTLY));
        // Clamped at 0, so a splitter at or past the layout height gives the bottom child zero
        // height.
        bottom.measure(childWidth, MeasureSpec.makeMeasureSpec(Math.max(0, height - position), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 2) {
            return;
        }
        View top = getChildAt(0);
        View bottom = getChildAt(1);
        // The top pane is pushed up when the splitter is above its height.
        int topOffset = Math.min(0, position - top.getMeasuredHeight());
        top.layout(0, topOffset, r - l, topOffset + top.getMeasuredHeight());
        bottom.layout(0, position, r - l, position + bottom.getMeasuredHeight());
        // Posted rather than run here, so the follow-up happens after this layout pass has
        // finished.
        if (topList == null || initAnimate) {
            post(new SplitPaneRunnable(this));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the dots sit over them, placed by the splitter position.
        pageIndicator.drawDots(canvas, getWidth(), position);
    }

    private boolean canContentScroll(int direction) {
        return canScrollVerticallyDelegate != null && canScrollVerticallyDelegate.accept(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downPosition = position;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // A touch that starts above the splitter, in the top pane, is left to the
                // children.
                if (downY < position) {
                    return false;
                }
                float dy = ev.getY() - downY;
                // Until the finger passes the slop, dragging keeps the false it got at
                // ACTION_DOWN. After that it is recomputed on each move. Example: with the
                // splitter already at max 400, a downward move is not taken, while an upward move
                // with minimum 150 is.
                if (Math.abs(dy) > touchSlop) {
                    // Down opens the top pane once the content is at its top; up closes it first.
                    dragging = dy > 0 ? position < maxPosition && !canContentScroll(-1)
                            : position > minPosition;
                }
                // Returning true steals the stream: children get ACTION_CANCEL, and later events
                // come to onTouchEvent.
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // dragging was reset in onInterceptTouchEvent, so a down that reaches here is
                // normally declined.
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Example: down at y 500 with the splitter at 300 and the finger now at 560
                    // gives 360, then clamped to the range.
                    int p = downPosition + (int) (ev.getY() - downY);
                    setPosition(Math.max(minPosition, Math.min(maxPosition, p)));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Settles at the nearer end.
                    animateTo(position * 2 > minPosition + maxPosition ? maxPosition : minPosition, 200, 0);
                }
                // UP and CANCEL are always reported as handled.
                return true;
            default:
                return dragging;
        }
    }
}
