/*
 * Contract for dividing a rectangle: pieces are appended to acc, which is returned.
 */
package com.norvenia.stickers.models;

import android.graphics.RectF;

import java.util.ArrayList;

public interface RectSplitter {
    ArrayList<RectF> splitRect(RectF param, ArrayList<RectF> acc);
}
