/*
 * Records an outline as a flat list of x,y floats and answers point-in-polygon and centroid
 * queries on it. The drawing calls only append points. contains and getCentroid turn the list into
 * parallel xs/ys arrays on first use and never rebuild them, so all points must be added before
 * either query runs. The centroid is cached the same way.
 */
package com.norvenia.stickers.models;

import android.graphics.PointF;

import com.norvenia.stickers.utils.AppUtils;

import java.util.ArrayList;

public class ClipPath {

    private float xs[];
    private float ys[];
    private int count;

    /**
     * Each x sits at an even index, with its y at the odd index right after it.
     */
    private ArrayList<Float> points = new ArrayList<Float>();

    private float[] centroid;

    private PointF startPoint = new PointF();
    private PointF endPoint = new PointF();
    private PointF midPoint = new PointF();

    /**
     * The result is positive for counter-clockwise order with y up. The unit square
     * (0,0),(1,0),(1,1),(0,1) gives terms 0,1,1,0, which sum to 2 for an area of 1.
     */
    public static double signedArea(float xs[], float ys[]) {
        double area = 0;
        int count = xs.length;
        for (int i = 0; i < count; i++) {
            int j = (i + 1) % count;
            area = area + xs[i] * ys[j] - xs[j] * ys[i];
        }
        return area / 2.0;
    }

    public static float[] computeCentroid(float xs[], float ys[]) {
        double cx = 0.0, cy = 0.0;

        double area = signedArea(xs, ys);
        int count = xs.length;
        for(int i = 0; i < count; i++) {
            int j = (i + 1) % count;
            double v = (xs[i] * (ys[j]) - (xs[j]) * ys[i]);
            cx += (xs[i] + xs[j]) * v;
            cy += (ys[i] + ys[j]) * v;
        }
        // For the unit square the cx and cy sums both reach 3 and area*6 is 6, giving (0.5,0.5). A
        // zero area makes the reciprocal infinite.
        area *= 6.0;

        area = 1.0 / area;
        cx *= area;
        cy *= area;

        return new float[]{(float) cx, (float) cy};
    }

    private void buildArrays() {
        if ((xs == null) || (ys == null)) {
            count = points.size() / 2;
            xs = new float[count]; ys = new float[count];
            for (int i = 0; i < count; i++) {
                xs[i] = points.get( i * 2 );
                ys[i] = points.get( i * 2 + 1 );
            }
        }
    }

    public ClipPath() {
    }

    /**
     * Appends three points interpolated at 0.5 between consecutive control points, then p3. The
     * start point p0 is not added.
     */
    public void addCurve(float p0x, float p0y, float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
        startPoint.set(p0x, p0y);
        endPoint.set(p1x, p1y);
        AppUtils.interpolate(startPoint, endPoint, 0.5f, midPoint);
        points.add(midPoint.x);
        points.add(midPoint.y);

        startPoint.set(p1x, p1y);
        endPoint.set(p2x, p2y);
        AppUtils.interpolate(startPoint, endPoint, 0.5f, midPoint);
        points.add(midPoint.x);
        points.add(midPoint.y);

        startPoint.set(p2x, p2y);
        endPoint.set(p3x, p3y);
        AppUtils.interpolate(startPoint, endPoint, 0.5f, midPoint);
        points.add(midPoint.x);
        points.add(midPoint.y);

        points.add(p3x);
        points.add(p3y);
    }

    public boolean contains(float x, float y) {
        buildArrays();
        boolean inside = false;
        // Even-odd test: each edge that straddles y with its crossing right of x flips the result.
        // With no points the loop is skipped and false is returned.
        for (int i = 0, j = count - 1; i < count; j = i++) {
            if ((ys[i] > y) != (ys[j] > y) &&
                    (x < (xs[j] - xs[i]) * (y - ys[i]) / (ys[j] - ys[i]) + xs[i])) {
                inside = !inside;
            }
        }
        return inside;
    }

    public float[] getCentroid() {
        if (centroid == null) {
            buildArrays();
            centroid = computeCentroid(xs, ys);
        }
        return centroid;
    }

    public void closePath() {
        // Throws if no point has been added yet.
        points.add( points.get(0) );
        points.add( points.get(1) );
    }

    public void lineTo(float x, float y) {
        points.add(x);
        points.add(y);
    }

    public void moveTo(float x, float y) {
        // Behaves exactly like lineTo, so no separate subpath is started.
        points.add(x);
        points.add(y);
    }
}
