/*
 * Holds a flat table of named int constants, each with a value beginning 0x7f1100, so callers can
 * cite a number by name instead of as a literal. Every field is public, static and final with a
 * constant initializer, which makes the Java compiler copy the value into each class that reads
 * it. After changing a number here, those classes must be recompiled too, or they keep the old
 * value. No field refers to another, and the class keeps no run-time state and needs no order of
 * calls.
 */
package com.norvenia.stickers;

/**
 * Being final, the class cannot be subclassed; its members are reached through the class name or a
 * static import.
 */
public final class IdRes {
    /**
     * Fields follow their names, not their values: action0 is 0x7f1100ab while the next field,
     * action_bar, is 0x7f110068, so a field's position in the list says nothing about its number.
     */
    public static final int action0 = 0x7f1100ab;
    public static final int action_bar = 0x7f110068;
    /**
     * At 0x7f110000 this is the smallest value in the class; the largest is button_apply at
     * 0x7f1100db.
     */
    public static final int action_bar_activity_content = 0x7f110000;
    public static final int action_bar_container = 0x7f110067;
    public static final int action_bar_root = 0x7f110063;
    public static final int action_bar_spinner = 0x7f110001;
    public static final int action_bar_subtitle = 0x7f110048;
    public static final int action_bar_title = 0x7f110047;
    public static final int action_context_bar = 0x7f110069;
    public static final int action_divider = 0x7f1100af;
    public static final int action_menu_divider = 0x7f110002;
    public static final int action_menu_presenter = 0x7f110003;
    /**
     * action_mode_bar (0x7f110065) and action_mode_bar_stub (0x7f110064) are separate constants
     * one apart; editing one does not move the other.
     */
    public static final int action_mode_bar = 0x7f110065;
    public static final int action_mode_bar_stub = 0x7f110064;
    public static final int action_mode_close_button = 0x7f110049;
    public static final int activity_chooser_view_content = 0x7f11004a;
    /**
     * The name add also appears in StringRes with a different value (0x7f090039 there, 0x7f11001a
     * here). Both are plain int, so passing one where the other is meant compiles without
     * complaint. With both classes statically imported on demand, the bare name add is ambiguous
     * and fails to compile.
     */
    public static final int add = 0x7f11001a;
    /**
     * add_sticker and add_text also repeat StringRes names; the 0x7f11 prefix, not the name, tells
     * which table a number belongs to. Each pairs with a _label field one above it: 0xc0 and 0xc1
     * for add_sticker, 0xbe and 0xbf for add_text.
     */
    public static final int add_sticker = 0x7f1100c0;
    public static final int add_sticker_label = 0x7f1100c1;
    public static final int add_text = 0x7f1100be;
    public static final int add_text_label = 0x7f1100bf;
    public static final int alertTitle = 0x7f110056;
    /**
     * always, collapseActionView, ifRoom, never and withText hold the consecutive values
     * 0x7f110037 to 0x7f11003b, although their names spread them across the list.
     */
    public static final int always = 0x7f110037;
    public static final int auto = 0x7f110031;
    public static final int beginning = 0x7f110033;
    public static final int bottom = 0x7f110021;
    public static final int bottom_panel = 0x7f1100aa;
    public static final int buttonPanel = 0x7f110051;
    public static final int button_3d_rotate = 0x7f1100c3;
    public static final int button_apply = 0x7f1100db;
    public static final int button_done = 0x7f1100da;
    public static final int button_flip_horizontal = 0x7f110099;
    public static final int button_flip_vertical = 0x7f11009a;
    public static final int button_opacity = 0x7f1100c5;
    public static final int button_reset = 0x7f1100c4;
    public static final int cancel_action = 0x7f1100ac;
    public static final int center = 0x7f110022;
    public static final int center_horizontal = 0x7f110023;
    public static final int center_vertical = 0x7f110024;
    public static final int checkbox = 0x7f11005f;
    public static final int chronometer = 0x7f1100b2;
    public static final int clip_horizontal = 0x7f11002d;
    public static final int clip_vertical = 0x7f11002e;
    public static final int collageView = 0x7f1100a3;
    public static final int collapseActionView = 0x7f110038;
    public static final int color = 0x7f1100c8;
    public static final int contentPanel = 0x7f110057;
    public static final int content_frame = 0x7f1100b9;
    public static final int content_pane = 0x7f1100d4;
    public static final int custom = 0x7f11005d;
    public static final int customPanel = 0x7f11005c;
    public static final int decor_content_parent = 0x7f110066;
    public static final int default_activity_button = 0x7f11004d;
    public static final int design_bottom_sheet = 0x7f11007e;
    public static final int design_menu_item_action_area = 0x7f110085;
    public static final int design_menu_item_action_area_stub = 0x7f110084;
    public static final int design_menu_item_text = 0x7f110083;
    public static final int design_navigation_view = 0x7f110082;
    public static final int disableHome = 0x7f11000e;
    public static final int drawer = 0x7f1100ce;
    public static final int drawer_layout = 0x7f1100cd;
    public static final int edit_query = 0x7f11006a;
    public static final int empty_root = 0x7f1100c9;
    public static final int end = 0x7f110025;
    public static final int end_padder = 0x7f1100b7;
    public static final int enterAlways = 0x7f110015;
    public static final int enterAlwaysCollapsed = 0x7f110016;
    public static final int exitUntilCollapsed = 0x7f110017;
    public static final int expand_activities_button = 0x7f11004b;
    public static final int expanded_menu = 0x7f11005e;
    public static final int fill = 0x7f11002f;
    public static final int fill_horizontal = 0x7f110030;
    public static final int fill_vertical = 0x7f110026;
    public static final int fixed = 0x7f110043;
    public static final int font = 0x7f1100c6;
    public static final int group_container = 0x7f1100cf;
    public static final int home = 0x7f110004;
    public static final int homeAsUp = 0x7f11000f;
    public static final int icon = 0x7f11004f;
    public static final int ifRoom = 0x7f110039;
    public static final int image = 0x7f11004c;
    public static final int info = 0x7f1100b6;
    public static final int item_touch_helper_previous_elevation = 0x7f110005;
    public static final int layoutSupportShadow = 0x7f1100ca;
    public static final int left = 0x7f110027;
    /**
     * There is no line2; the values between line1 (0x7f1100b0) and line3 (0x7f1100b4) belong to
     * time, chronometer and text2.
     */
    public static final int line1 = 0x7f1100b0;
    public static final int line3 = 0x7f1100b4;
    public static final int listMode = 0x7f11000b;
    public static final int list_item = 0x7f11004e;
    public static final int media_actions = 0x7f1100ae;
    public static final int middle = 0x7f110034;
    public static final int mini = 0x7f110032;
    public static final int multiply = 0x7f11001b;
    public static final int navigation_header_container = 0x7f110081;
    public static final int never = 0x7f11003a;
    public static final int none = 0x7f110010;
    public static final int normal = 0x7f11000c;
    public static final int parallax = 0x7f11002b;
    public static final int parentPanel = 0x7f110053;
    public static final int pin = 0x7f11002c;
    public static final int popup = 0x7f1100c2;
    public static final int progress_circular = 0x7f110006;
    public static final int progress_horizontal = 0x7f110007;
    public static final int radio = 0x7f110061;
    public static final int right = 0x7f110028;
    public static final int screen = 0x7f11001c;
    public static final int scroll = 0x7f110018;
    public static final int scrollIndicatorDown = 0x7f11005b;
    public static final int scrollIndicatorUp = 0x7f110058;
    public static final int scrollView = 0x7f110059;
    public static final int scrollable = 0x7f110044;
    /**
     * The search_ fields fill 0x7f11006b to 0x7f110075 except 0x7f110073, which is submit_area, so
     * a value in that span is not always a search_ name.
     */
    public static final int search_badge = 0x7f11006c;
    public static final int search_bar = 0x7f11006b;
    public static final int search_button = 0x7f11006d;
    public static final int search_close_btn = 0x7f110072;
    public static final int search_edit_frame = 0x7f11006e;
    public static final int search_go_btn = 0x7f110074;
    public static final int search_mag_icon = 0x7f11006f;
    public static final int search_plate = 0x7f110070;
    public static final int search_src_text = 0x7f110071;
    public static final int search_voice_btn = 0x7f110075;
    public static final int seekBar = 0x7f1100cb;
    public static final int select_dialog_listview = 0x7f110076;
    public static final int shadow = 0x7f1100d6;
    public static final int shortcut = 0x7f110060;
    public static final int showCustom = 0x7f110011;
    public static final int showHome = 0x7f110012;
    public static final int showTitle = 0x7f110013;
    public static final int snackbar_action = 0x7f110080;
    public static final int snackbar_text = 0x7f11007f;
    public static final int snap = 0x7f110019;
    public static final int spacer = 0x7f110052;
    public static final int split_action_bar = 0x7f110008;
    public static final int src_atop = 0x7f11001d;
    public static final int src_in = 0x7f11001e;
    public static final int src_over = 0x7f11001f;
    public static final int start = 0x7f110029;
    public static final int status_bar_latest_event_content = 0x7f1100ad;
    public static final int sticker_group_bar = 0x7f1100d0;
    public static final int style = 0x7f1100c7;
    public static final int submenuarrow = 0x7f110062;
    public static final int submit_area = 0x7f110073;
    public static final int tabMode = 0x7f11000d;
    /**
     * text (0x7f1100b5) is larger than text2 (0x7f1100b3); the digit in a name implies no
     * arithmetic between values.
     */
    public static final int text = 0x7f1100b5;
    public static final int text2 = 0x7f1100b3;
    public static final int textSpacerNoButtons = 0x7f11005a;
    public static final int time = 0x7f1100b1;
    public static final int title = 0x7f110050;
    public static final int title_template = 0x7f110055;
    public static final int toolbar = 0x7f1100a9;
    public static final int toolbar_progress_bar = 0x7f1100d5;
    public static final int top = 0x7f11002a;
    /**
     * top_panel_group_name, _buy and _download hold 0x7f1100d1, 0x7f1100d2 and 0x7f1100d3. They
     * are distinct from topPanel because Java identifiers are case-sensitive and count
     * underscores.
     */
    public static final int top_panel_group_action_buy = 0x7f1100d2;
    public static final int top_panel_group_action_download = 0x7f1100d3;
    public static final int top_panel_group_name = 0x7f1100d1;
    public static final int topPanel = 0x7f110054;
    public static final int touch_outside = 0x7f11007d;
    public static final int up = 0x7f110009;
    public static final int useLogo = 0x7f110014;
    public static final int view_offset_helper = 0x7f11000a;
    public static final int withText = 0x7f11003b;
    /**
     * A field added here keeps the inlining behaviour only if its initializer is a constant
     * expression; any other initializer is read at run time instead of being copied into callers.
     */
    public static final int wrap_content = 0x7f110020;
}
