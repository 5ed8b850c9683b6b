/*
 * Holds the display's longer and shorter side in pixels and a diagonal size in inches as static
 * fields. The static initializer fills all three from the system display metrics.
 * updateDisplaySize then measures the activity's default display and overwrites the sides. Once
 * that call has succeeded with both sides positive, later calls return at once. The diagonal is
 * only recomputed on the API 13 and newer branches.
 */
package com.norvenia.stickers.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Method;

/**
 * Display size utilities
 *
 */
@SuppressWarnings("deprecation")
public class DisplayUtils {
    
    public static int maxDisplaySide;
    public static int minDisplaySide;
    public static float diagonalInches;
    
    private static boolean metricsInitialized = false;
    
    static {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        maxDisplaySide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        minDisplaySide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        computeDiagonalInches(displayMetrics, maxDisplaySide, minDisplaySide);
    }
    
    public static void updateDisplaySize(Activity activity) {
        // Values from the static initializer don't set the flag, so the first call always measures
        // the display.
        if(metricsInitialized && maxDisplaySide > 0 && minDisplaySide > 0) {
            return;
        }
        int width, height;
        // Below API 13 the deprecated getWidth/getHeight are used, and the diagonal keeps its
        // earlier value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            width = display.getWidth();
            height = display.getHeight();
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = activity.getWindowManager().getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // getRealMetrics reports the full physical display size, with no system decoration
                // areas subtracted.
                display.getRealMetrics(displayMetrics);
                width = displayMetrics.widthPixels;
                height = displayMetrics.heightPixels;
            } else {
                Method mGetRawH = null, mGetRawW = null;
                try {
                    // The hidden raw-size methods are reached by reflection. On any Throwable, the
                    // code falls back to getMetrics.
                    mGetRawH = Display.class.getMethod("getRawHeight");
                    mGetRawW = Display.class.getMethod("getRawWidth");
                    width = (Integer) mGetRawW.invoke(display);
                    height = (Integer) mGetRawH.invoke(display);
                } catch (Throwable e) {
                    e.printStackTrace();
                    display.getMetrics(displayMetrics);
                    width = displayMetrics.widthPixels;
                    height = displayMetrics.heightPixels;
                }
            }
            // Width and height are passed in that order, so here xdpi pairs with the width even
            // when it is the shorter side.
            computeDiagonalInches(displayMetrics, width, height);
        }
        maxDisplaySide = Math.max(width, height);
        minDisplaySide = Math.min(width, height);
        metricsInitialized = true;
    }
    
    private static void computeDiagonalInches(DisplayMetrics displayMetrics, int maxSide, int minSide) {
        // Example: a 1920x1080 display at 480 dpi on both axes gives 4 and 2.25 inches, and
        // sqrt(16 + 5.0625) ≈ 4.59 inches.
        final double widthInches = maxSide / displayMetrics.xdpi;
        final double heightInches = minSide / displayMetrics.ydpi;
        diagonalInches = (float) Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
    }
}
