/*
 * Holds the library's colour resource IDs, each with the same name and value as its R.color entry.
 */
package com.norvenia.stickers;

/** Colour resources of the library. */
public final class ColorRes {
    public static final int stckr_accent = R.color.stckr_accent;
    /**
     * Delete and scale controls each have one colour for the control and a separate one for its
     * icon.
     */
    public static final int stckr_edit_element_delete_control = R.color.stckr_edit_element_delete_control;
    public static final int stckr_edit_element_delete_icon_control = R.color.stckr_edit_element_delete_icon_control;
    public static final int stckr_edit_element_frame = R.color.stckr_edit_element_frame;
    public static final int stckr_edit_element_scale_control = R.color.stckr_edit_element_scale_control;
    public static final int stckr_edit_element_scale_icon_control = R.color.stckr_edit_element_scale_icon_control;
    public static final int stckr_edit_text_collage_dim = R.color.stckr_edit_text_collage_dim;
    /**
     * A selected colour and a text colour for the sticker navigation items.
     */
    public static final int stckr_stickers_navi_selected = R.color.stckr_stickers_navi_selected;
    public static final int stckr_stickers_navi_text = R.color.stckr_stickers_navi_text;
    public static final int stckr_stickers_shadow_color = R.color.stckr_stickers_shadow_color;
}
