/*
 * Maps names to int constants that all begin 0x7f09, as public static final fields that the Java
 * compiler inlines into every class that reads them. Nothing is computed or shared at run time;
 * each field stands alone, and a caller picks one by name.
 */
package com.norvenia.stickers;

public final class StringRes {
    public static final int abc_action_bar_home_description = 0x7f090000;
    public static final int abc_action_bar_home_description_format = 0x7f090001;
    public static final int abc_action_bar_home_subtitle_description_format = 0x7f090002;
    public static final int abc_action_bar_up_description = 0x7f090003;
    public static final int abc_action_menu_overflow_description = 0x7f090004;
    public static final int abc_action_mode_done = 0x7f090005;
    public static final int abc_activity_chooser_view_see_all = 0x7f090006;
    public static final int abc_activitychooserview_choose_application = 0x7f090007;
    public static final int abc_capital_off = 0x7f090008;
    public static final int abc_capital_on = 0x7f090009;
    /**
     * The twelve abc_font_family_ fields take the unbroken run 0x7f0900aa to 0x7f0900b5, with
     * body_1 lowest and title highest.
     */
    public static final int abc_font_family_body_1_material = 0x7f0900aa;
    public static final int abc_font_family_body_2_material = 0x7f0900ab;
    public static final int abc_font_family_button_material = 0x7f0900ac;
    public static final int abc_font_family_caption_material = 0x7f0900ad;
    public static final int abc_font_family_display_1_material = 0x7f0900ae;
    public static final int abc_font_family_display_2_material = 0x7f0900af;
    public static final int abc_font_family_display_3_material = 0x7f0900b0;
    public static final int abc_font_family_display_4_material = 0x7f0900b1;
    public static final int abc_font_family_headline_material = 0x7f0900b2;
    public static final int abc_font_family_menu_material = 0x7f0900b3;
    public static final int abc_font_family_subhead_material = 0x7f0900b4;
    public static final int abc_font_family_title_material = 0x7f0900b5;
    /**
     * abc_search_hint resumes at 0x7f09000a, right after abc_capital_on, so the other abc_ fields
     * form their own run from 0x7f090000 to 0x7f090012. The font fields break that run only in
     * declaration order.
     */
    public static final int abc_search_hint = 0x7f09000a;
    public static final int abc_searchview_description_clear = 0x7f09000b;
    public static final int abc_searchview_description_query = 0x7f09000c;
    public static final int abc_searchview_description_search = 0x7f09000d;
    public static final int abc_searchview_description_submit = 0x7f09000e;
    public static final int abc_searchview_description_voice = 0x7f09000f;
    public static final int abc_shareactionprovider_share_with = 0x7f090010;
    public static final int abc_shareactionprovider_share_with_application = 0x7f090011;
    public static final int abc_toolbar_collapse_description = 0x7f090012;
    /**
     * add, add_sticker and add_text share names with IdRes fields but hold 0x7f09 values. Since
     * both sets are plain int, the compiler does not catch one used in place of the other.
     */
    public static final int add = 0x7f090039;
    public static final int add_sticker = 0x7f09003c;
    public static final int add_text = 0x7f09003d;
    /**
     * app_name, appbar_scrolling_view_behavior, bottom_sheet_behavior and
     * character_counter_pattern hold 0x7f0900b8 to 0x7f0900bb. empty_string and pro, declared far
     * below, continue with 0xbc and 0xbd.
     */
    public static final int app_name = 0x7f0900b8;
    public static final int appbar_scrolling_view_behavior = 0x7f0900b9;
    public static final int bottom_sheet_behavior = 0x7f0900ba;
    public static final int character_counter_pattern = 0x7f0900bb;
    public static final int edit_panel_edit_sticker = 0x7f090056;
    public static final int edit_panel_edit_text = 0x7f090057;
    public static final int edit_panel_text = 0x7f09005b;
    public static final int editor_hint_apply = 0x7f09005f;
    public static final int editor_hint_color = 0x7f090060;
    public static final int editor_hint_edit_text = 0x7f090062;
    public static final int editor_hint_font = 0x7f090063;
    public static final int editor_hint_style = 0x7f090066;
    public static final int empty_recent_stickers = 0x7f09006a;
    public static final int empty_string = 0x7f0900bc;
    /**
     * The three error_ fields are consecutive, 0x7f09006c to 0x7f09006e, while the editor_hint_
     * fields above skip 0x61, 0x64 and 0x65.
     */
    public static final int error_max_stickers_reached = 0x7f09006c;
    public static final int error_no_image = 0x7f09006d;
    public static final int error_saving = 0x7f09006e;
    public static final int image_source_recent = 0x7f090071;
    public static final int line_break_toast = 0x7f090078;
    public static final int no_connection = 0x7f09007c;
    public static final int no_free_space = 0x7f09007d;
    public static final int pro = 0x7f0900bd;
    public static final int request_timeout = 0x7f090089;
    /**
     * At 0x7f090036 this sits below every stickers_ value that follows it, another place where
     * name order and value order differ.
     */
    public static final int status_bar_notification_info_overflow = 0x7f090036;
    /**
     * stckr_main_font_family is 0x7f0900be and stckr_toolbar_font_family is 0x7f0900c0; no field
     * here holds 0x7f0900bf.
     */
    public static final int stckr_main_font_family = 0x7f0900be;
    public static final int stckr_toolbar_font_family = 0x7f0900c0;
    public static final int stickers_ask_to_load = 0x7f090093;
    public static final int stickers_ask_to_load_one = 0x7f090094;
    public static final int stickers_buy = 0x7f090095;
    public static final int stickers_buy_ask_to_buy = 0x7f090096;
    public static final int stickers_buy_ask_to_buy_one = 0x7f090097;
    public static final int stickers_dialog_cancel = 0x7f090098;
    public static final int stickers_dialog_ok = 0x7f090099;
    public static final int stickers_download = 0x7f09009a;
    public static final int stickers_flip_horizontal = 0x7f09009b;
    public static final int stickers_flip_vertical = 0x7f09009c;
    public static final int stickers_free = 0x7f09009d;
    public static final int stickers_install = 0x7f09009e;
    public static final int stickers_installed = 0x7f09009f;
    public static final int stickers_opacity = 0x7f0900a0;
    public static final int stickers_perspective = 0x7f0900a1;
    public static final int stickers_reset = 0x7f0900a2;
    /**
     * stickers_title is 0x7f0900a5 while stickers_reset is 0x7f0900a2, so no field here holds 0xa3
     * or 0xa4.
     */
    public static final int stickers_title = 0x7f0900a5;
    /**
     * undo and undo_cap hold 0x7f0900a8 and 0x7f0900a9, directly below the first abc_font_family_
     * value.
     */
    public static final int undo = 0x7f0900a8;
    public static final int undo_cap = 0x7f0900a9;
}
