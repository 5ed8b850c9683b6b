/*
 * Fixes the store choice to Market.Play as a compile-time constant.
 */
package com.norvenia.stickers_collage;

import settings.Market;

/**
 * Store-product selector
 */
public final class StoreConfig {

    public static final Market market = Market.Play;

}
