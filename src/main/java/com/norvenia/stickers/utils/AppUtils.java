package com.norvenia.stickers.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppUtils extends AppUtils2 {

    public static int getTargetCount(Context context) {
        // One more than the memory tier, so at least 4.
        return getMemoryTier(context) + 1;
    }

    /**
     * Moves from {@code start} towards {@code target} by the distance {@code amount},
     * with the interpolation factor capped at {@code maxAmount}.
     * @param start initial state
     * @param target target state
     * @param amount distance to move along the line between the two states
     */
    public static PointF moveTowardsClamped(PointF start, PointF target, float amount, float maxAmount, PointF result) {
        float dx = target.x - start.x;
        float dy = target.y - start.y;

        // If start equals target, d is 0 and amount / d is infinite or NaN; Math.min then gives
        // maxAmount or NaN.
        float d = (float) Math.sqrt(dx * dx + dy * dy);
        // The factor is a fraction of the segment, e.g. amount 5 over distance 20 gives 0.25,
        // capped at maxAmount.
        return interpolate(start, target, Math.min(maxAmount, amount / d), result);
    }

    public static PointF moveTowards(PointF start, PointF target, float amount, PointF result) {
        // Caps the move at half the distance to the target.
        return moveTowardsClamped(start, target, amount, 0.5f, result);
    }

    // Like linear interpolation.
    // When f = 0, returns start; when f = 1, returns end; otherwise a point between them
    public static PointF interpolate(PointF start, PointF end, float f, PointF result) {
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        result.set(start.x + f * dx, start.y + f * dy);
        return result;
    }

    public static Uri contentUri(String path) {
        return Uri.parse("content://com.norvenia.stickers/" + path);
    }

    @TargetApi(9)
    public static File getFilesDirFile(Context context, String path) {
        File filesDir = context.getExternalFilesDir(null);
        // Falls back to internal storage when external files are unavailable.
        if (filesDir == null) filesDir = context.getFilesDir();
        return new File(filesDir, path);
    }

    public static String readStream(InputStream stream) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        InputStreamReader reader = null;
        try {
            StringBuilder builder = new StringBuilder();
            bufferedInputStream = new BufferedInputStream(stream);
            reader = new InputStreamReader(bufferedInputStream);

            char[] buffer = new char[2048];
            int len1;
            while ((len1 = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, len1);
            }
            return builder.toString();
        } finally {
            // The buffered stream and the reader are both closed quietly, so close errors never
            // hide the read result.
            closeQuietly((Closeable) bufferedInputStream);
            closeQuietly(reader);
        }
    }

    public static void clipPath(Canvas canvas, Path path) {
        clipPathCompat(canvas, path, Region.Op.INTERSECT);
    }

    public static void clipPathCompat(Canvas canvas, Path path, Region.Op op) {
        // On API 11 to 17 with hardware acceleration, the clip is skipped entirely and drawing
        // goes unclipped.
        boolean bug = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
                && canvas.isHardwareAccelerated();
        if (!bug) {
            canvas.clipPath(path, op);
        }
    }

    public static boolean rectEquals(RectF rect1, RectF rect2) {
        // Two nulls are equal; one null is not. Float.compare treats NaN as equal to NaN.
        return rect1 == rect2 || !(rect2 == null || rect1 == null)
                && (Float.compare(rect1.left, rect2.left) == 0
                && Float.compare(rect1.top, rect2.top) == 0
                && Float.compare(rect1.right, rect2.right) == 0
                && Float.compare(rect1.bottom, rect2.bottom) == 0);

    }

    public static int getMemoryTier(Context context) {
        int target = 3;
        try {
            int memoryClass = getMemoryClass2(context);
            if (memoryClass > 32) {
                // Maps the memory class to a tier: up to 32 gives 3, up to 64 gives 5, up to 128
                // gives 10, above that 20. Failures keep 3.
                target = (memoryClass <= 64 ? 5 : (memoryClass <= 128 ? 10 : 20));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }


    public static int getDrawableId(Context context, String name) {
        // getIdentifier returns 0 when the name is not found, which is turned into an exception
        // here.
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId != 0) {
            return resId;
        } else {
            throw new Resources.NotFoundException(name);
        }
    }

    /** Closes the soft keyboard of the view's window. */
    public static void hideKeyboard(android.view.View view) {
        if (view != null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
