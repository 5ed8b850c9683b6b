package com.norvenia.stickers.utils;

/**
 * Scale bounds and aspect ratio of some sized object.
 */
public interface DimensionsProvider {
    float getAverageScale();
    float getMinScale();
    float getMaxScale();
    double getAspectRatio();
}
