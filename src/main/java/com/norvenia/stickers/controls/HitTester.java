/*
 * Shape that paints a 3x3 grid, filling each cell with the matching entry of TextSticker.PALETTE,
 * so the palette needs at least nine colors.
 */
package com.norvenia.stickers.controls;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

class HitTester extends Shape {
    final ColorAdapter adapter;
    final int gridSize;

    HitTester(ColorAdapter adapter) {
        this.adapter = adapter;
        this.gridSize = 3;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float cellWidth = getWidth() / gridSize;
        float cellHeight = getHeight() / gridSize;
        // Cells are filled row by row. With 100x100 bounds, index 5 gives col 2 and row 1, so that
        // cell spans x 66.7 to 100 and y 33.3 to 66.7.
        for (int index = 0, numCells = (int) Math.pow(gridSize, 2); index < numCells; index++) {
            paint.setColor(TextSticker.PALETTE[index]);
            int col = index % gridSize;
            int row = index / gridSize;
            float left = col * cellWidth;
            float top = row * cellHeight;
            float right = left + cellWidth;
            float bottom = top + cellHeight;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
}
