/*
 * A Picasso transformation that returns the bitmap unchanged. As a side effect it runs face
 * detection once per image URI, caches the normalized bounding box of the confident faces in
 * FaceRectCache, and queues that box to be persisted on a single background thread. Detection runs
 * only for RGB_565 bitmaps, the format android.media.FaceDetector accepts. A static lock
 * serializes detection across all instances, and the cache is checked again inside the lock, so
 * concurrent loads of one URI detect only once.
 */
package com.norvenia.stickers_collage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.net.Uri;
import android.util.Log;

import com.squareup.picasso.Transformation;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FaceDetectTransformation implements Transformation {

    private Context context;
    private Uri uri;

    public FaceDetectTransformation(final Context context, final Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /**
     * Persistence runs on faceExecutor, off the Picasso worker thread, one save at a time in
     * submission order.
     */
    private void saveFaces(final Context context, final Uri uri, final RectF faceRectMax) {
        faceExecutor.execute(new FaceRectSaveTask(this, context, uri, faceRectMax));
    }

    @Override
    public String key() {
        // The key is the same for every instance and every URI.
        return "get_faces";
    }

    private static final Object lock = new Object();
    /**
     * A single-threaded executor shared by every instance, used only for saving face rects.
     */
    public static final Executor faceExecutor;

    static {
        faceExecutor = Executors.newSingleThreadExecutor();
    }


    @Override
    public Bitmap transform(final Bitmap faceSource) {
        try {
            final String key = uri.toString();
            if (!FaceRectCache.hasRect(key)) {
                synchronized (lock) {
                    // Bitmaps in other configs are skipped without caching anything, so a later
                    // RGB_565 load of the same URI can still be detected.
                    if (!FaceRectCache.hasRect(key) && faceSource.getConfig() == Bitmap.Config.RGB_565) {
                        final long tm = System.currentTimeMillis();

                        final RectF faceRect = new RectF();
                        final PointF midPoint = new PointF();

                        final Matrix matrix = new Matrix();
                        // Scales pixel coordinates to the 0..1 range. For an 800x600 bitmap, the
                        // pixel rect (200,150,400,300) maps to (0.25,0.25,0.5,0.5).
                        final float factor = 1f / faceSource.getWidth();
                        final float factorY = 1f / faceSource.getHeight();
                        matrix.setScale(factor, factorY);

                        // Finds at most 10 faces; findFaces fills the array from index 0 and
                        // returns how many it found.
                        final FaceDetector detector = new FaceDetector(faceSource.getWidth(), faceSource.getHeight(), 10);
                        final FaceDetector.Face[] faces = new FaceDetector.Face[10];
                        final int facesCount = detector.findFaces(faceSource, faces);

                        // Null when no face is found. Null is still cached and saved, so hasRect
                        // becomes true and detection is not repeated for that URI.
                        RectF faceRectMax = facesCount > 0 ? new RectF() : null;

                        if (facesCount > 0) {
                            for (int i = 0; i < faces.length; i++) {
                                if (i >= facesCount) break;
                                final FaceDetector.Face face = faces[i];
                                // Faces at or below 0.3 confidence are ignored. If every found
                                // face is ignored, the box stays an empty (0,0,0,0) rect and is
                                // still cached.
                                if (face.confidence() > 0.3f) {
                                    face.getMidPoint(midPoint);
                                    float distance = face.eyesDistance();
                                    // A square whose half-side is the eye distance, centred on the
                                    // face midpoint. For midpoint (100,80) and distance 20, the
                                    // square is (80,60,120,100).
                                    faceRect.set(midPoint.x - distance, midPoint.y - distance, midPoint.x + distance, midPoint.y + distance);
                                    // An empty box means no face has been accepted yet, so the
                                    // first accepted face replaces it and each later face is
                                    // merged in by union.
                                    if (faceRectMax.isEmpty()) {
                                        faceRectMax.set(faceRect);
                                    } else {
                                        faceRectMax.union(faceRect);
                                    }
                                }
                            }
                            matrix.mapRect(faceRectMax);
                        }

                        FaceRectCache.putRect(key, faceRectMax);
                        saveFaces(context, uri, faceRectMax);

                        Log.d("GetFacesTransformation", "Time = " + (System.currentTimeMillis() - tm) + "; facesCount = " + facesCount + "; key = " + key);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return faceSource;
    }

}
