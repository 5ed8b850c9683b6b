/*
 * Event with final fields carrying a Bundle, a list position, and a product's name and id together
 * as one result.
 */
package com.norvenia.stickers.event;

import android.os.Bundle;

public class ProductResult {
    public final Bundle bundle;
    public final int position;
    public final String name, productId;

    public ProductResult(Bundle bundle, int position, String name, String productId) {
        this.bundle = bundle;
        this.position = position;
        this.name = name;
        this.productId = productId;
    }
}
