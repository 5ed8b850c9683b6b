package com.norvenia.stickers.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

/**
 * Android Image Blurring
 */
public class BitmapBlur {

    /**
     * Blur a Bitmap
     * @param bitmapOriginal source image
     * @param radius blur radius
     * @return the same bitmap, blurred in place
     */
    public static Bitmap blur(Bitmap bitmapOriginal, int radius) {
        blurBitmap(bitmapOriginal, radius);
        return bitmapOriginal;
    }

    /**
     * Blurs in place; the fractional radius is truncated to int.
     */
    @TargetApi(16)
    private static void blurBitmap(Bitmap bitmap, float radius) {
        long start = System.currentTimeMillis();

        net.qiujuer.imageblurring.util.FastBlur.doBlur(bitmap, (int) radius, true);

        logElapsed("blurJniBitMap", start);
    }

    /**
     * Intentionally empty timing hook.
     */
    private static void logElapsed(String tag, long start){
    }
}
