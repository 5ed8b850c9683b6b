/*
 * Adds each reported point to its PositionUpdateListener's running offsets, which that listener
 * adds to every later animation frame.
 */
package com.norvenia.stickers.controls;

class StickerOffsetCallback implements PointConsumer {

    final PositionUpdateListener owner;

    StickerOffsetCallback(PositionUpdateListener owner) {
        this.owner = owner;
    }

    @Override
    public void acceptPoint(float x, float y) {
        owner.offsetX += x;
        owner.offsetY += y;
    }
}
