/*
 * Describes a tree of weighted splits that divides a rectangle into a list of sub-rectangles. Each
 * node shares its area among its children in proportion to their weights, either side by side or
 * stacked depending on direction, and each leaf emits its region. createGrid builds a two-level
 * tree of columns holding rows for a given cell count.
 */
package com.norvenia.stickers.models;

import android.graphics.RectF;

import java.util.ArrayList;

public class RectSplit implements RectSplitter {
    private float weight;
    private RectSplit[] children;
    /**
     * A value of 0 splits along the width into side-by-side parts, and any other value stacks
     * parts down the height.
     */
    private int direction;

    public RectSplit(float weight) {
        this.weight = weight;
    }

    public RectSplit(float weight, int direction, RectSplit[] children) {
        this.weight = weight;
        configure(direction, children);
    }

    private boolean hasChildren() {
        return (children != null) && (children.length > 0);
    }

    public static RectSplit[] createEqualWeights(int numPieces) {
        RectSplit[] res = new RectSplit[numPieces];
        for (int i = 0; i < numPieces; i++) {
            res[i] = new RectSplit(1f / (float)numPieces);
        }
        return res;
    }

    public static RectSplit createGrid(int numRects) {

        // Five cells give 3 columns and 2 rows with 1 spare, so column 1 gets one row and columns
        // 0 and 2 get two. Seven cells give 3 by 3 with 2 spare, so columns 0 and 2 drop to two
        // rows and column 1 keeps three.
        int numColumns = (int) Math.ceil(Math.sqrt(numRects));
        int numRows = (int) Math.ceil((float)numRects / (float) numColumns);

        int rem = numColumns * numRows - numRects;

        int adjust;
        // With one spare cell the middle column (numColumns/2) loses a row; with more, the
        // even-index columns do, plus later columns when spares outnumber the columns left.
        if (rem == 1) {
            adjust = 1;
        } else {
            adjust = 7;
        }

        RectSplit colSplits[] = new RectSplit[numColumns];

        for (int i = 0; i < numColumns; i++) {
            int ownRows = numRows;
            if (rem > 0) {
                if (adjust == 1) {
                    if (i == numColumns / 2) {
                        ownRows--;
                        rem--;
                    }
                } else if (adjust == 7) {
                    if (i % 2 == 0 || rem >= numColumns - i) {
                        ownRows--;
                        rem--;
                    }
                }
            }
            colSplits[i] = new RectSplit(1.0f / numColumns, 1, RectSplit.createEqualWeights(ownRows));
        }

        return new RectSplit(1.0f, 0, colSplits);
    }

    @Override
    public ArrayList<RectF> splitRect(RectF param, ArrayList<RectF> acc) {
        if (hasChildren()) {
            float weightSum = 0;
            for (RectSplit child : children) {
                weightSum += child.weight;
            }
            float accWeight = 0;
            for (RectSplit child : children) {
                // Weights are normalised by their sum, so they need not total 1. Weights 1, 1 and
                // 2 over a width of 100 give spans 0-25, 25-50 and 50-100.
                float nextWeight = accWeight + child.weight / weightSum;
                RectF subRegion;
                if (direction == 0) {
                    subRegion = new RectF(
                            param.left + accWeight * param.width(),
                            param.top,
                            param.left + nextWeight * param.width(),
                            param.bottom
                    );
                } else {
                    subRegion = new RectF(
                            param.left,
                            param.top + accWeight * param.height(),
                            param.right,
                            param.top + nextWeight * param.height()
                    );
                }
                subRegion.intersect(param);
                child.splitRect(subRegion, acc);
                accWeight = nextWeight;
            }
        } else {
            // Each leaf appends the given rectangle itself, so results come out depth-first, left
            // to right or top to bottom.
            acc.add(param);
        }
        return acc;
    }

    public void configure(int direction, RectSplit[] children) {
        this.direction = direction;
        this.children = children;
    }
}
