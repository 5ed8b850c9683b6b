/*
 * Holds Picasso hooks for measuring decodes, loading MediaStore thumbnails, fading, probing the
 * memory cache and a size fallback. Decoder identifies BMP and GIF signatures and reads BMP
 * dimensions. Because isGifSupportInSampleSize returns false, a GIF needing inSampleSize above 1
 * fails sizing, and every GIF MediaStore item fails to load.
 */
package com.squareup.picasso;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class Customization {
    public static void BitmapHunter_decodeStream_calculateSize(MarkableInputStream markStream, InputStream stream, long length, Request data, BitmapFactory.Options options) throws IOException {
        String format = Decoder.getFormat(stream);

        // getFormat has consumed three bytes, so decodeBmpBounds continues from offset 3, while
        // other formats reset markStream before BitmapFactory reads.
        if ("BMP".equals(format)) {
            Log.d("PicassoBitmapDecodeInfo", "BitmapHunter: decodeBmpBounds");
            Decoder.decodeBmpBounds(stream, options);
        } else {
            markStream.reset(length);
            BitmapFactory.decodeStream(stream, null, options);
        }

        RequestHandler.calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);

        if (!isGifSupportInSampleSize()
                && "GIF".equals(format)
                && options.inSampleSize > 1) {
            Log.d("PicassoBitmapDecodeInfo", "BitmapHunter: Failed to decode GIF with inSampleSize on API<17.");
            throw new IOException("Failed to decode GIF with inSampleSize.");
        }
    }

    public static Bitmap MediaStoreRequestHandler_load(ContentResolver contentResolver, long id,
                                                 MediaStoreRequestHandler.PicassoKind picassoKind, BitmapFactory.Options options, Request data) throws IOException {
        String mediaType = contentResolver.getType(data.uri);

        if (!isGifSupportInSampleSize() && "image/gif".equals(mediaType)) {
            Log.d("PicassoBitmapDecodeInfo", "MediaStoreRequestHandler: Failed to decode GIF in API < 17");
            throw new IOException("Failed to decode GIF in API < 17");
        }

        boolean bitmapExists = false;

        // PNG images are not loaded from thumbnails
        if (!"image/png".equals(mediaType)) {
            Cursor cursor = null;
            try {
                cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(contentResolver
                        , id, picassoKind.androidKind, null);
                // A thumbnail counts as present only when the query returns at least one row; the
                // finally block closes the cursor even if getCount throws.
                bitmapExists = cursor != null && cursor.getCount() > 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // PNG items and items without a thumbnail row return null rather than throwing.
        return bitmapExists ?
                MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id,
                        picassoKind.androidKind, options) : null;
    }

    public static boolean isGifSupportInSampleSize() {
        return false;
    }

    public static boolean PicassoDrawable_fade(boolean result) {
        // Fading is allowed only when requested and on API 14 or later.
        return (result && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    /**
     * Transforms the built request, derives its key and reports a cache hit; the bitmap itself is
     * discarded.
     */
    public static boolean RequestCreator_quickMemoryCacheCheck(Picasso pi, Request.Builder builder) {
        Request targetRequest = pi.transformRequest(builder.build());
        String requestKey = Utils.createKey(targetRequest);
        Bitmap bitmap = pi.quickMemoryCacheCheck(requestKey);
        return bitmap != null;
    }

    public static int RequestHandler_calculateInSampleSize(final int targetWidth, final int targetHeight) {
        // Positive widths pass through, e.g. (300, 800) gives 300; otherwise (0, 400) gives 2500
        // and (0, 800) gives 3000.
        return targetWidth <= 0 ? (targetHeight <= 500 ? 2500 : 3000) : targetWidth;
    }

    static class Decoder {
        private Decoder() {
        }

        /**
         * After the three signature bytes, skipping 11 reaches offset 14, the DIB header size. A
         * 12-byte core header stores 16-bit sizes and other headers store 32-bit sizes,
         * little-endian; e.g. width bytes 20 03 00 00 give 800.
         */
        static void decodeBmpBounds(InputStream is, BitmapFactory.Options options) throws IOException {
            is.skip(11);

            int headerSize = Decoder.read4Bytes(is);
            int width;
            int height;

            if (headerSize == 12) {
                width = Decoder.read2Bytes(is);
                height = Decoder.read2Bytes(is);
            } else {
                width = Decoder.read4Bytes(is);
                height = Decoder.read4Bytes(is);
            }

            options.outWidth = width;
            options.outHeight = height;
        }

        static String getFormat(InputStream is) throws IOException {
            byte[] buf = new byte[3];
            is.read(buf);

            // Bytes that are not read stay zero, so they can never match a missing signature
            // letter.
            if (buf[0] == 'B' && buf[1] == 'M') {
                return "BMP";
            }

            if (buf[0] == 'G' && buf[1] == 'I' && buf[2] == 'F') {
                return "GIF";
            }

            return "OTHER";
        }

        private static int read2Bytes(InputStream is) throws IOException {
            int b1 = is.read();
            int b2 = is.read();

            // read returns -1 only at end of stream, so the OR is negative exactly when a read ran
            // out.
            if ((b1 | b2) < 0) {
                throw new EOFException();
            }

            // Little-endian: bytes 0x20 then 0x01 give 0x0120, which is 288.
            return (b1 << 0) + (b2 << 8);
        }

        private static int read4Bytes(InputStream is) throws IOException {
            int b1 = is.read();
            int b2 = is.read();
            int b3 = is.read();
            int b4 = is.read();

            if ((b1 | b2 | b3 | b4) < 0) {
                throw new EOFException();
            }

            return (b1 << 0) + (b2 << 8) + (b3 << 16) + (b4 << 24);
        }
    }
}
