/*
 * Holds the library's layout resource IDs, each with the same name and value as its R.layout
 * entry, covering pickers, popup list rows, dialogs, fragments and a toast.
 */
package com.norvenia.stickers;

/** Layout resources of the library. */
public final class Layouts {
    public static final int stckr_color_picker = R.layout.stckr_color_picker;
    public static final int stckr_dialog_content_edit_text = R.layout.stckr_dialog_content_edit_text;
    public static final int stckr_edit_panel_edit_sticker = R.layout.stckr_edit_panel_edit_sticker;
    public static final int stckr_enter_notification = R.layout.stckr_enter_notification;
    public static final int stckr_font_picker = R.layout.stckr_font_picker;
    public static final int stckr_fragment_image_source = R.layout.stckr_fragment_image_source;
    public static final int stckr_grid_photo_item = R.layout.stckr_grid_photo_item;
    public static final int stckr_opacity_picker = R.layout.stckr_opacity_picker;
    /**
     * Row layouts for the colour, font and text style popup lists.
     */
    public static final int stckr_popup_color_list_item = R.layout.stckr_popup_color_list_item;
    public static final int stckr_popup_font_list_item = R.layout.stckr_popup_font_list_item;
    public static final int stckr_popup_text_style_list_item = R.layout.stckr_popup_text_style_list_item;
    /**
     * The stickers fragment's layout; SticksCollection sets its own screen layout straight from R,
     * not through this class.
     */
    public static final int stckr_stickers_fragment = R.layout.stckr_stickers_fragment;
    public static final int stckr_stickers_navi_item = R.layout.stckr_stickers_navi_item;
    public static final int stckr_toast = R.layout.stckr_toast;
}
