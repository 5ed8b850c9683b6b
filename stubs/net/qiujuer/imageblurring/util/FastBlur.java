// Stand-in for the ImageBlurring library's blur (not on Maven Central, so it can't be had here):
// a plain Java blur in place, written from its one caller, utils.BitmapBlur.
package net.qiujuer.imageblurring.util;

import android.graphics.Bitmap;

public class FastBlur {

    /**
     * Blurs the bitmap with the given radius in pixels: two passes of a box blur (horizontal,
     * then vertical), each run twice, which comes close to a Gaussian. With canReuseInBitmap the
     * bitmap itself is blurred (it must be mutable), else a mutable copy is. Returns the blurred
     * bitmap.
     */
    public static Bitmap doBlur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        Bitmap out = canReuseInBitmap ? bitmap : bitmap.copy(bitmap.getConfig(), true);
        // A radius below 1 gives the bitmap back unblurred here, while the library's doBlur
        // returns null.
        if (radius < 1) {
            return out;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        out.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pix, tmp, w, h, radius);
            boxBlur(tmp, pix, h, w, radius);
        }
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Blurs each row of src (w x h) into a column of dst (h x w), so two calls blur both ways.
     * Pixels past the edge repeat the edge pixel.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int c = src[row + Math.min(w - 1, Math.max(0, i))];
                // Alpha is blurred too here, whereas the library's stack blur keeps each pixel's
                // own alpha.
                sa += c >>> 24;
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int in = src[row + Math.min(w - 1, x + r + 1)];
                int outC = src[row + Math.max(0, x - r)];
                sa += (in >>> 24) - (outC >>> 24);
                sr += ((in >> 16) & 0xff) - ((outC >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((outC >> 8) & 0xff);
                sb += (in & 0xff) - (outC & 0xff);
            }
        }
    }
}
