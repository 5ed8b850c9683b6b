/*
 * Holds the library's array resource IDs, each with the same value as its R.array entry.
 */
package com.norvenia.stickers;

/** Array resources of the library. */
public final class ArrayIds {
    public static final int stckr_asset_fonts = R.array.stckr_asset_fonts;
    public static final int stckr_color_collection = R.array.stckr_color_collection;
    public static final int stckr_ordered_font_ids = R.array.stckr_ordered_font_ids;
}
