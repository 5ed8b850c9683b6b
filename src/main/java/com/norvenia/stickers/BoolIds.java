/*
 * Holds the library's boolean resource IDs, each with the same value as its R.bool entry. The ID
 * is fixed, while the boolean read through it comes from Resources for the current configuration.
 */
package com.norvenia.stickers;

/** Boolean resources of the library (some differ by configuration). */
public final class BoolIds {
    public static final int landscape = R.bool.landscape;
    public static final int stckr_is_tablet = R.bool.stckr_is_tablet;
    public static final int stckr_stickers_cropped_image_draw_shadow = R.bool.stckr_stickers_cropped_image_draw_shadow;
    public static final int stckr_stickers_image_draw_shadow = R.bool.stckr_stickers_image_draw_shadow;
    public static final int stckr_stickers_text_draw_shadow = R.bool.stckr_stickers_text_draw_shadow;
}
