/*
 * Holds the library's drawable resource IDs, each with the same name and value as its R.drawable
 * entry, for icons, selectors, backgrounds and edit-frame controls.
 */
package com.norvenia.stickers;

/** Drawable resources of the library. */
public final class DrawableRes {
    /**
     * The only entry without the stckr_ prefix; it still resolves through this package's R.
     */
    public static final int png_gallery_bgr = R.drawable.png_gallery_bgr;
    public static final int stckr_edit_element_frame_back_control = R.drawable.stckr_edit_element_frame_back_control;
    public static final int stckr_edit_element_frame_delete_control = R.drawable.stckr_edit_element_frame_delete_control;
    public static final int stckr_edit_element_frame_scale_control = R.drawable.stckr_edit_element_frame_scale_control;
    public static final int stckr_edit_panel_bg_grid_item_selected = R.drawable.stckr_edit_panel_bg_grid_item_selected;
    public static final int stckr_edit_perspective = R.drawable.stckr_edit_perspective;
    public static final int stckr_frame_photo_checked_selector = R.drawable.stckr_frame_photo_checked_selector;
    public static final int stckr_frame_photo_selector = R.drawable.stckr_frame_photo_selector;
    public static final int stckr_grid_selector = R.drawable.stckr_grid_selector;
    public static final int stckr_hint_bg = R.drawable.stckr_hint_bg;
    /**
     * Used by SticksCollection.onCreate as the toolbar's navigation icon.
     */
    public static final int stckr_ic_back = R.drawable.stckr_ic_back;
    public static final int stckr_ic_camera = R.drawable.stckr_ic_camera;
    public static final int stckr_ic_download = R.drawable.stckr_ic_download;
    public static final int stckr_ic_image_corrupted = R.drawable.stckr_ic_image_corrupted;
    public static final int stckr_ic_lock = R.drawable.stckr_ic_lock;
    public static final int stckr_ic_recently_used = R.drawable.stckr_ic_recently_used;
    /**
     * Pairs with the entry above as the inactive and active icons for the recently used entry.
     */
    public static final int stckr_ic_recently_used_active = R.drawable.stckr_ic_recently_used_active;
    public static final int stckr_move_control_pressed_rotated = R.drawable.stckr_move_control_pressed_rotated;
    /**
     * Pairs with the entry above as the pressed and normal states of the rotated move control.
     */
    public static final int stckr_move_control_rotated = R.drawable.stckr_move_control_rotated;
    public static final int stckr_sticker_navi_bg = R.drawable.stckr_sticker_navi_bg;
}
