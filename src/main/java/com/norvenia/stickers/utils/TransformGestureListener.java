/*
 * Callbacks a gesture detector calls in order: one begin, any number of changes while the gesture
 * runs, and one end for a gesture that has begun.
 */
package com.norvenia.stickers.utils;

/** Receives the steps of a scale/rotate gesture from ScaleAndRotateGestureDetector or MoveGestureDetector. */
public interface TransformGestureListener {
    /** Returns whether the gesture should go on. */
    boolean onGestureBegin(DimensionsProvider detector);

    /** Returns true when the step was used, so the detector measures the next step from here. */
    boolean onGestureChange(DimensionsProvider detector);

    /**
     * MoveGestureDetector calls this only when onGestureBegin returned true.
     */
    void onGestureEnd(DimensionsProvider detector);
}
