/*
 * Single-method callback that takes a product id as its only input.
 */
package com.norvenia.stickers_collage.inapp;

/**
 * Receives a product id to buy.
 */
public interface InAppListener {
    void handleSku(String sku);
}
