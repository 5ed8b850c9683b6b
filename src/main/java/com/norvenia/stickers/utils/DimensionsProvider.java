package com.norvenia.stickers.utils;

/**
 * A transform gesture in progress: its scale factor, focus point and rotation in degrees.
 */
public interface DimensionsProvider {
    float getScaleFactor();
    float getFocusX();
    float getFocusY();
    double getRotationDegrees();
}
