/*
 * Turns two-finger touch sequences into scale or rotate updates for a TransformGestureListener. A
 * second pointer going down records a baseline copy (startEvent); each later move copies the
 * current event and recomputes spans, angle, focus and pressure from pointers 0 and 1. If a finger
 * starts near a screen edge the gesture waits until both leave it, then asks onGestureBegin; moves
 * call onGestureChange, which can move the baseline, and a lifted finger or cancel calls
 * onGestureEnd. A running score picks scale or rotation, and the listener reads the chosen one
 * through the DimensionsProvider getters.
 */
package com.norvenia.stickers.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.LinkedList;

@SuppressWarnings("deprecation")
public class ScaleAndRotateGestureDetector implements DimensionsProvider {
	public static final String CLASS_NAME = ScaleAndRotateGestureDetector.class.getName();
	private final Context context;
	private final float edgeSlop;
	private float currentSpanX;
	private float currentSpanY;
	private float startSpanX;
	private float startSpanY;
	private float currentPressure;
	private float startPressure;
	/**
	 * Computed lazily from the span components; -1 marks a value not yet computed, which a square
	 * root never returns.
	 */
	private float cachedCurrentSpan;
	private float cachedStartSpan;
	private float scaleFactor;
	private float focusX;
	private float focusY;
	private double currentAngle;
	private double startAngle;
	private final TransformGestureListener listener;
	private boolean gestureStarted;
	private long timeDelta;
	private MotionEvent currentEvent;
	private MotionEvent startEvent;
	private Gesture gesture;
	/**
	 * True while the gesture is held back because a finger lies within edgeSlop of a screen edge.
	 */
	private boolean edgeActive;
	private float maxX;
	private float maxY;
	private LinkedList<Double> angleHistory = new LinkedList<Double>();
	private double rotationSum;
	
	public ScaleAndRotateGestureDetector(Context context, TransformGestureListener listener) {
		final ViewConfiguration viewConfig = ViewConfiguration.get(context);
		this.context = context;
		this.listener = listener;
		edgeSlop = viewConfig.getScaledEdgeSlop();
	}

	/**
	 * The current focus point; -1 while both fingers are at an edge.
	 */
	@Override
	public float getFocusX() {
		return focusX;
	}
	
	@Override
	public float getFocusY() {
		return focusY;
	}
	
	/**
	 * Screen coordinate of the given pointer: its view coordinate plus the view-to-screen offset
	 * taken from pointer 0's raw and local values.
	 */
	private static float getAdjustedX(MotionEvent ev, int pointerIndex) {
		return ev.getRawX() - ev.getX() + ev.getX(pointerIndex);
	}
	
	private static float getAdjustedY(MotionEvent ev, int pointerIndex) {
		return ev.getRawY() - ev.getY() + ev.getY(pointerIndex);
	}
	
	/**
	 * Needs startEvent and both events to carry at least two pointers. Spans are pointer 1 minus
	 * pointer 0 and the focus is their midpoint in view coordinates: pointers at (100,200) and
	 * (300,400) give span (200,200), focus (200,300) and angle 45 degrees.
	 */
	private void updateFromEvent(MotionEvent event) {
		if ( currentEvent != null) {
			currentEvent.recycle();
		}
		currentEvent = MotionEvent.obtain(event);
		// invalidate cached spans and scale factor
		cachedCurrentSpan = -1;
		cachedStartSpan = -1;
		scaleFactor = -1;
		MotionEvent start = startEvent;
		float startX0 = start.getX(0);
		float startY0 = start.getY(0);
		float startX1 = start.getX(1);
		float startY1 = start.getY(1);
		float currentX0 = event.getX(0);
		float currentY0 = event.getY(0);
		float currentX1 = event.getX(1);
		float currentY1 = event.getY(1);
		float startSpanX = startX1 - startX0;
		float startSpanY = startY1 - startY0;
		float currentSpanX = currentX1 - currentX0;
		float currentSpanY = currentY1 - currentY0;
		this.startSpanX = startSpanX;
		this.startSpanY = startSpanY;
		this.currentSpanX = currentSpanX;
		this.currentSpanY = currentSpanY;
		startAngle = Math.atan2(startSpanY, startSpanX);
		currentAngle = Math.atan2(currentSpanY, currentSpanX);
		float currentFocusX = currentX0 + 0.5f * currentSpanX;
		focusX = currentFocusX;
		float currentFocusY = currentY0 + 0.5f * currentSpanY;
		focusY = currentFocusY;
		timeDelta = event.getEventTime() - start.getEventTime();
		float currentPressure = event.getPressure(0) +event.getPressure(1);
		float startPressure = start.getPressure(0) + start.getPressure(1);
		this.currentPressure = currentPressure;
		this.startPressure = startPressure;
		
	}
	
	/**
	 * Returns both owned copies to the MotionEvent pool and clears gesture state; runs at each
	 * gesture start and end and after any exception.
	 */
	private void reset() {
		if (startEvent != null) {
			startEvent.recycle();
			startEvent = null;
		}
		
		if (currentEvent != null) {
			currentEvent.recycle();
			currentEvent = null;
		}
		edgeActive = false;
		gestureStarted = false;
		gesture = Gesture.UNSPECIFIED;
		angleHistory.clear();
		rotationSum = 0;
	}
	
	public boolean onTouchEvent(MotionEvent event ) {
		try {
			final int action = event.getAction();
			float x0;
			float y0;
			float x1;
			float y1;
			boolean eventEdge;
			boolean down0Edge;
			boolean down1Edge;
			if (!gestureStarted) {
				switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_POINTER_DOWN:
						DisplayMetrics dm = context.getResources().getDisplayMetrics();
						// Read at every new gesture so a rotated display uses its current size;
						// width 1080 with edgeSlop 24 gives maxX 1056.
						maxX = dm.widthPixels - edgeSlop;
						maxY = dm.heightPixels - edgeSlop;
						reset();
						startEvent = MotionEvent.obtain(event);
						timeDelta = 0;
						updateFromEvent(event);
						x0 = event.getRawX();
						y0 = event.getRawY();
						x1 = getAdjustedX(event, 1);
						y1 = getAdjustedY(event, 1);
						// eventEdge tests pointer 0 and down0Edge pointer 1, both in screen
						// coordinates; with one finger at an edge the focus follows the other
						// finger and the gesture does not begin.
						eventEdge = x0 < edgeSlop || y0 < edgeSlop || x0 > maxX || y0 > maxY;
						down0Edge = x1 < edgeSlop || y1 < edgeSlop || x1 > maxX || y1 > maxY;
						if (eventEdge && down0Edge) {
							edgeActive = true;
							focusX = -1;
							focusY = -1;
						} else if (eventEdge) {
							edgeActive = true;
							focusX = event.getX(1);
							focusY = event.getY(1);
						} else if (down0Edge) {
							edgeActive = true;
							focusX = event.getX(0);
							focusY = event.getY(0);
						} else {
							// If the listener refuses, gestureStarted stays false with edgeActive
							// false, so later moves do nothing until a new pointer goes down.
							gestureStarted = listener.onGestureBegin(this);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// Edges are rechecked on each move; once neither finger is near one, the
						// gesture begins from the baseline recorded at pointer down.
						if (edgeActive) {
							float edge = edgeSlop;
							float maxX = this.maxX;
							float maxY = this.maxY;
							x0 = event.getRawX();
							y0 = event.getRawY();
							x1 = getAdjustedX(event, 1);
							y1 = getAdjustedY(event, 1);
							eventEdge = x0 < edge || y0 < edge || x0 > maxX || y0 > maxY;
							down0Edge = x1 < edge || y1 < edge || x1 > maxX || y1 > maxY;
							if (eventEdge && down0Edge) {
								focusX = -1;
								focusY = -1;
							} else if (eventEdge) {
								focusX = event.getX(1);
								focusY = event.getY(1);
							} else if (down0Edge) {
								focusX = event.getX(0);
								focusY = event.getY(0);
							} else {
								edgeActive = false;
								gestureStarted = listener.onGestureBegin(this);
							}
						}
						break;
					// After masking with ACTION_MASK this constant matches any pointer going up,
					// whatever its index.
					case MotionEvent.ACTION_POINTER_1_UP:
						if (edgeActive) {
							// The lifting pointer's index comes from the action bits, and the
							// focus moves to the other of the first two pointers.
							int removedPointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
							int focusPointer = removedPointerIndex == 0 ? 1 : 0;
							focusX = event.getX(focusPointer);
							focusY = event.getY(focusPointer);
						}
						break;
				}
			} else {
				switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_POINTER_1_UP:
						updateFromEvent(event);
						int removedPointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
						int focusPointer = removedPointerIndex == 0 ? 1 : 0;
						focusX = event.getX(focusPointer);
						focusY = event.getY(focusPointer);
						if (!edgeActive) {
							listener.onGestureEnd(this);
						}
						reset();
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
						if (!edgeActive) {
							listener.onGestureEnd(this);
						}
						reset();
						break;
					case MotionEvent.ACTION_MOVE:
						updateFromEvent(event);
						// Moves are ignored while the two pointers' summed pressure is at most
						// 0.67 of the baseline sum.
						if (currentPressure / startPressure > 0.67f ) {
							gesture = detectGesture();
							// A true return makes this event the new baseline, so later span
							// ratios and angles are measured from here rather than from the
							// gesture start.
							if (listener.onGestureChange(this)) {
								startEvent.recycle();
								startEvent = MotionEvent.obtain(event);
							}
						}
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reset();
		}
		return true;
	}
	
	/**
	 * Scores each move as absolute angle change in degrees minus percentage span change: span 200
	 * to 220 is 10, so a 15 degree turn scores 5. The last 31 scores are summed; a positive sum
	 * means ROTATE, otherwise SCALE, so the choice can switch during a gesture.
	 */
	private Gesture detectGesture() {
		final float spanDelta = getCurrentSpan() / getStartSpan();
		final float spanDiff = Math.abs(1f - spanDelta) * 100f;
		double angleDelta = getCurrentAngle() - getStartAngle();
		double totalDiff = Math.abs(angleDelta) - spanDiff;
		if (angleHistory.size() > 30) {
			rotationSum -= angleHistory.removeFirst();
		}
		rotationSum += totalDiff;
		angleHistory.addLast(totalDiff);
		return rotationSum > 0 ? Gesture.ROTATE : Gesture.SCALE;
	}

	@Override
	public float getScaleFactor() {
		// Uses the -1 sentinel that updateFromEvent sets; a rotate gesture reports 1 so the
		// listener applies no scaling.
		if (scaleFactor == -1) {
			scaleFactor = getCurrentSpan() / getStartSpan();
		}
		return gesture == Gesture.ROTATE ? 1 : scaleFactor;
	}
	
	@Override
	public double getRotationDegrees() {
		// The rotation in degrees since the baseline, or 0 while the gesture is a scale.
		return gesture == Gesture.SCALE ? 0 : (getCurrentAngle() - getStartAngle());
	}
	
	public boolean isInProgress() {
		return gestureStarted;
	}

	@SuppressLint("FloatMath")
	public float getCurrentSpan() {
		if (cachedCurrentSpan == -1) {
			final float cssx = currentSpanX;
			final float cssy = currentSpanY;
			cachedCurrentSpan = (float) Math.sqrt(cssx * cssx + cssy * cssy);
		}
		return cachedCurrentSpan;
	}
	
	@SuppressLint("FloatMath")
	public float getStartSpan() {
		if (cachedStartSpan == -1) {
			final float cssx = startSpanX;
			final float cssy = startSpanY;
			cachedStartSpan = (float) Math.sqrt(cssx * cssx + cssy * cssy);
		}
		return cachedStartSpan;
	}
	
	public double getCurrentAngle() {
		return Math.toDegrees(currentAngle);
	}
	
	public double getStartAngle() {
		return Math.toDegrees(startAngle);
	}

	private enum Gesture {
		UNSPECIFIED,
		SCALE,
		ROTATE
		
	}
}
